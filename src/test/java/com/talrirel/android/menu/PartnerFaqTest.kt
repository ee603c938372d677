/*
 * Opens the reseller and FAQ screens through goto from Home and checks what each does. On the
 * reseller screen, the message button must start a view intent with the expected chat link. On the
 * FAQ screen, tapping a question must show its answer and tapping again must hide it. headerBack
 * returns to Home after each screen and waits for the subscribe text as proof.
 */
package com.talrirel.android.menu

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.talrirel.android.*
import com.talrirel.android.navigation.MenaScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Reseller and FAQ: nothing in the app leads to them, so each is opened from Home as the router would. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PartnerFaqTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun resellerOpensWhatsAppAndFaqExpands() {
        compose.reachHome()

        goto(MenaScreens.Reseller)
        compose.click(compose.str(R.string.sendMessageOnWhatsapp))
        // The splash's "whatsapp" number; waits without waitFor's host, which would take the intent.
        val started = shadowOf(compose.activity.application)
        // Each poll drains the main looper, then peeks, which leaves the intent queued for
        // nextStartedActivity below.
        compose.waitUntil(10_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); started.peekNextStartedActivity() != null }
        val chat = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        // The whole data string is compared here, so the link must carry no extra query part.
        assertEquals("https://wa.me/15550100000", chat.dataString)
        headerBack()

        goto(MenaScreens.FAQ)
        compose.waitForText(compose.str(R.string.faq_title))
        val question = "Can I use TalriRel on multiple devices?"
        val answer = "Curabitur tempus nunc vel felis scelerisque"
        // The same question is tapped twice: the first tap must expand its answer and the second
        // must collapse it.
        compose.click(question)
        // Matched as a substring because the answer text is longer than the fragment checked.
        compose.waitFor("answer shown") { compose.onAllNodes(hasText(answer, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.click(question)
        compose.waitFor("answer hidden") { compose.onAllNodes(hasText(answer, substring = true)).fetchSemanticsNodes().isEmpty() }
        headerBack()
    }

    /** The header's back arrow (the screen's first clickable node) leads back to Home. */
    private fun headerBack() {
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        // The subscribe text is shown on Home, so finding it confirms the back arrow went there.
        compose.waitForText(compose.str(R.string.subscribeToday))
    }
}
