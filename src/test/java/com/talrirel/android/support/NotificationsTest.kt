/*
 * Opens the notifications tab against the default feed and checks four things. The activities
 * show, and viewing them brings the backend's unseen notifications count to zero. An http link
 * starts an outside VIEW intent for the backend's terms page. The support link opens the ticket
 * screen.
 */
package com.talrirel.android.support

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.talrirel.android.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = PHONE)
class NotificationsTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun activitiesShowAreSeenAndSupportLinkOpensTickets() {
        compose.openTab(R.string.notifications)
        compose.waitForText("Thanks for trying the app")
        compose.onNodeWithText("More locations").assertExists()
        // Polled, since the count drops only after the app reports the activities as seen.
        compose.waitUntil(10_000) { api { getUnseenCounts() }.data!!.notificationsCount == 0 }

        // An "http" link opens outside; on a phone its button scrolls clear of the bottom bar.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Read more"))
        compose.onNodeWithText("Read more").performClick()
        val app = shadowOf(compose.activity.application)
        // The main looper is idled on each poll so the click's queued work can start the activity.
        // peek leaves the intent in place for nextStartedActivity to take.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); app.peekNextStartedActivity() != null }
        val web = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Backend.url + "files/terms.html", web.dataString)

        compose.onNodeWithText("Open support").performClick()
        compose.waitForText(compose.str(R.string.new_ticket))
    }
}
