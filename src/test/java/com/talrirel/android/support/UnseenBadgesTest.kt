/*
 * Checks the bottom bar's unseen badges. Home first shows a count of two and no count of one. A
 * staff reply on a new ticket then adds a badge of one. Opening Notifications clears the two while
 * the one stays.
 */
package com.talrirel.android.support

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.talrirel.android.*
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = PHONE)
class UnseenBadgesTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun bottomBarShowsTheStoredUnseenCounts() {
        compose.openTab(R.string.home)
        // Both data.json activities are unseen; Home runs GetUnseensWorker.
        compose.waitForText("2")
        // Before any reply exists, no badge may read one.
        assertTrue(!compose.shown("1"))

        val id = api { createTicket("Badge") }.data!!.ticket.id
        staffReply(id, "A reply")
        // Leaving Home and coming back after the reply lets Home fetch the unseen counts again,
        // and the wait for "1" relies on that.
        compose.openTab(R.string.support)
        compose.openTab(R.string.home)
        compose.waitForText("1")

        compose.openTab(R.string.notifications)
        compose.waitForText("Thanks for trying the app")
        // After the notifications list has shown, the badge of two has up to ten seconds to
        // disappear, while the Support badge of one must remain.
        compose.waitUntil(10_000) { !compose.shown("2") }
        compose.onNodeWithText("1").assertExists()
    }
}
