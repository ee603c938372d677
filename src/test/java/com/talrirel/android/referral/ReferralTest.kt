package com.talrirel.android.referral

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.talrirel.android.Backend
import com.talrirel.android.BuildConfig
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.menu.await
import com.talrirel.android.menu.openMore
import com.talrirel.android.menu.until
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextInput
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w400dp-h1000dp")
class ReferralTest {
    init { Backend.url }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private fun s(id: Int) = compose.activity.getString(id)

    @Test
    fun shareCopyAndACodeTheBackendRefuses() {
        compose.openMore(::s)
        compose.onNodeWithText(s(R.string.redeemCode)).performClick()
        compose.await("Your code is ")
        val code = compose.onAllNodesWithText("Your code is ", substring = true).fetchSemanticsNodes()
            .first().config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text.substringAfter("Your code is ")
        compose.onNodeWithText(code).performClick()
        compose.until { ShadowToast.getTextOfLatestToast() == s(R.string.referralCodeCopiedLabel) }
        val clip = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clip.primaryClip!!.getItemAt(0).text.toString())

        compose.onAllNodesWithText(s(R.string.shareCode)).onLast().performClick()
        compose.waitForIdle()
        val share = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("Use my code $code", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        compose.onNodeWithText(s(R.string.enterCode)).performClick()
        compose.onNodeWithText(s(R.string.validate)).performClick()
        compose.until { ShadowToast.getTextOfLatestToast() == "Please enter a referral code" }
        compose.onAllNodesWithText(s(R.string.enterCode)).onLast().performTextInput("NOPE2345")
        compose.onNodeWithText(s(R.string.validate)).performClick()
        compose.await("Code not found")
        compose.onNodeWithText("OK").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Code not found").fetchSemanticsNodes().isEmpty() }
    }
}
