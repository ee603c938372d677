/*
 * Checks the new-ticket form's rules in order. Submit without a title and Browse without a title
 * each give their own toast. A title alone is refused and creates nothing on the backend. A title
 * with only an image is accepted once the image dialog's OK is tapped. The backend is queried
 * through api to confirm what was or was not created.
 */
package com.talrirel.android.support

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PHONE)
class NewTicketRulesTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /**
     * Text fields in on-screen order, where index 0 is the title field.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    @Test
    fun titleAndDescriptionOrImageAreRequired() {
        compose.openNewTicket()
        compose.onNodeWithText("Submit").performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Please enter a title for the ticket" }
        compose.onNodeWithText("Browse file or image").performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Please enter a title before selecting an image" }

        field(0).performTextInput("Only a title")
        compose.onNodeWithText("Submit").performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Please enter a description or select an image" }
        // Read straight from the backend, so a ticket created despite the toast would fail here.
        assertTrue(api { getAllTickets() }.data!!.data.tickets.none { it.subject == "Only a title" })

        // An image alone is enough: OK in its dialog submits the ticket.
        compose.onNodeWithText("Browse file or image").performClick()
        compose.answerPhotoPicker()
        compose.waitForText("Insert this image as an attachment?")
        compose.onNodeWithText("OK").performClick()
        compose.waitForText(compose.str(R.string.new_ticket))
        // single throws unless exactly one ticket has this subject, so this also rechecks that the
        // refused submit created none.
        val ticket = api { getAllTickets() }.data!!.data.tickets.single { it.subject == "Only a title" }
        // The ticket's only chat entry is the image, so no text message went up with it.
        assertEquals("photo", api { getTicketById(ticket.id, null) }.data!!.ticket.chats.data.single().type)
    }
}
