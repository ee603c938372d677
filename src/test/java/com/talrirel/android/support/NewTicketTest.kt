/*
 * Creates a ticket through the form with a title and a description. It then checks that the ticket
 * list shows it and that the backend holds exactly one ticket, whose only message is the
 * description.
 */
package com.talrirel.android.support

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PHONE)
class NewTicketTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /**
     * Text fields in on-screen order: 0 is the title and 1 is the description, matching the inputs
     * below.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    @Test
    fun newTicketIsCreatedWithItsMessage() {
        compose.openNewTicket()
        field(0).performTextInput("App crashes")
        field(1).performTextInput("It closes when I connect")
        compose.onNodeWithText("Submit").performClick()

        compose.waitForText(compose.str(R.string.new_ticket))
        compose.waitForText("App crashes")
        // single throws unless the account holds exactly one ticket, the one just created.
        val ticket = api { getAllTickets() }.data!!.data.tickets.single()
        // The description becomes the ticket's only chat message, so single also fails if anything
        // else was posted.
        assertEquals("It closes when I connect", api { getTicketById(ticket.id, null) }.data!!.ticket.chats.data.single().body)
    }
}
