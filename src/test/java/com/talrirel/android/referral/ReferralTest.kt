/*
 * Opens the referral screen and checks four things. Tapping the user's code copies it, and the
 * share button starts a chooser whose inner intent carries the code in its message. An empty code
 * and an unknown code are each refused. OK on the refusal dialog resets the stored activation
 * state. The code is taken from the "Your code is" line, so the checks follow whatever code the
 * backend gives.
 */
package com.talrirel.android.referral

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.*
import com.talrirel.android.domain.usecase.ActivationCodeState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w400dp-h1000dp")
class ReferralTest {
    init { Backend.url }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)


    @Test
    fun shareCopyAndACodeTheBackendRefuses() {
        compose.openMore()
        compose.click(compose.str(R.string.redeemCode))
        compose.waitForText("Your code is ", substring = true)
        // Takes the first text of the first matching node and cuts off the prefix, leaving only
        // the code.
        val code = compose.onAllNodesWithText("Your code is ", substring = true).fetchSemanticsNodes()
            .first().config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text.substringAfter("Your code is ")
        // Tapping the code text copies it; the toast and clipboard confirm this.
        compose.onNodeWithText(code).performClick()
        compose.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == compose.str(R.string.referralCodeCopiedLabel) }
        val clip = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clip.primaryClip!!.getItemAt(0).text.toString())

        // onLast picks the share button when the text appears more than once.
        compose.onAllNodesWithText(compose.str(R.string.shareCode)).onLast().performClick()
        compose.waitForIdle()
        val share = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the real share intent; its text must be the message with the code.
        assertEquals("Use my code $code", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        compose.click(compose.str(R.string.enterCode))
        compose.click(compose.str(R.string.validate))
        // Validating with no code entered is refused before any lookup.
        compose.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Please enter a referral code" }
        // A well-formed code the backend does not know.
        compose.onAllNodesWithText(compose.str(R.string.enterCode)).onLast().performTextInput("NOPE2345")
        compose.click(compose.str(R.string.validate))
        compose.waitForText("Code not found", substring = true)
        compose.onNodeWithText("OK").performClick()
        // The dialog's text must disappear after OK.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Code not found").fetchSemanticsNodes().isEmpty() }
        // OK resets the stored state, so a recreated activity shows no dialog again.
        compose.waitFor("the state reset") { runBlocking { dataStore.getActivationCodeState().first() } == ActivationCodeState.Nothing }
        // Recreating the activity reloads the screen from the stored state.
        compose.activityRule.scenario.recreate()
        // Sets a two-second floor, so the check below runs only after the recreated screen has had
        // time to show any dialog.
        val settled = System.currentTimeMillis() + 2_000
        compose.waitFor("the recreated activity") { compose.shown("Your code is ", substring = true) && System.currentTimeMillis() > settled }
        // No dialog may return after the recreate.
        assertFalse(compose.shown("Code not found", substring = true))
    }
}
