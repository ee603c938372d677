package com.talrirel.android.menu

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.start.goto
import com.talrirel.android.vpn.AppDriver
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
        val app = AppDriver(compose)
        app.reachHome()

        goto(MenaScreens.Reseller)
        app.click(app.str(R.string.sendMessageOnWhatsapp))
        // The splash's "whatsapp" number; waits without AppDriver's host, which would take the intent.
        val started = shadowOf(compose.activity.application)
        compose.waitUntil(10_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); started.peekNextStartedActivity() != null }
        val chat = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        assertEquals("https://wa.me/15550100000", chat.dataString)
        headerBack(app)

        goto(MenaScreens.FAQ)
        app.waitForText(app.str(R.string.faq_title))
        val question = "Can I use TalriRel on multiple devices?"
        val answer = "Curabitur tempus nunc vel felis scelerisque"
        app.click(question)
        app.waitFor("answer shown") { compose.onAllNodes(hasText(answer, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        app.click(question)
        app.waitFor("answer hidden") { compose.onAllNodes(hasText(answer, substring = true)).fetchSemanticsNodes().isEmpty() }
        headerBack(app)
    }

    /** The header's back arrow (the screen's first clickable node) leads back to Home. */
    private fun headerBack(app: AppDriver) {
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        app.waitForText(app.str(R.string.subscribeToday))
    }
}
