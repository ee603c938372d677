/*
 * Drives the Support tab end to end. Two tickets are created through the API and only one of them
 * gets a staff reply. The tab must then list both with their states, open the new-ticket form,
 * return to the list on Back, and open the answered ticket's thread with its reply.
 */
package com.talrirel.android.support

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrirel.android.*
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
class TicketsListTest {
    /**
     * Reading Backend.url in the constructor runs before either rule's setup, so whatever that
     * first read sets up is done before the app starts.
     */
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * InstalledApp is the outer rule, so it runs before the activity launches and finishes after
     * the activity is torn down.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun supportTabListsTicketsAndNavigates() {
        compose.openTab(R.string.home)
        // The first ticket's id is kept so that the reply goes to it. The second ticket stays
        // unanswered, which is why both "Open" and "Answered" are expected.
        val answered = api { createTicket("Cannot connect") }.data!!.ticket.id
        api { createTicket("Billing question") }
        staffReply(answered, "Try another server")

        compose.openTab(R.string.support)
        compose.waitForText("Billing question")
        compose.onNodeWithText("Open").assertExists()
        compose.onNodeWithText("Answered").assertExists()

        compose.onNodeWithText(compose.str(R.string.new_ticket)).performClick()
        compose.waitForText("Description")
        // Back goes through the activity's OnBackPressedDispatcher on its main thread, which is
        // where Compose's back handlers are registered.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        compose.waitForText("Cannot connect")
        compose.onNodeWithText("Cannot connect").performClick()
        compose.waitForText("Try another server")
    }
}
