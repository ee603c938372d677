/*
 * Drives a support ticket's chat against a backend the test starts itself. It seeds a ticket with
 * twelve messages and a staff reply, then stops the backend's process so the first load fails, and
 * recovers through Retry. It then checks that the oldest message can be reached and that the
 * unseen support count clears. Last, it checks that a text and then a photo sent from the chat
 * reach the backend.
 */
package com.talrirel.android.support

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.*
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

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PHONE)
class TicketDetailTest {
    /**
     * A field, so the backend runs before the compose rule starts the activity and its pid is at
     * hand for signal.
     */
    private val backend = backendWith()

    /** Stops or resumes the backend's process: while stopped it answers nothing. */
    private fun signal(name: String) = check(ProcessBuilder("kill", "-$name", "${backend.pid()}").start().waitFor() == 0)

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /**
     * Picks, by horizontal position, one of the clickable nodes with an empty content description:
     * the rightmost is used below to send and the leftmost to attach. The chosen node is matched
     * back by semantics id, because fetchSemanticsNodes returns plain nodes that cannot be
     * clicked.
     */
    private fun button(rightmost: Boolean) = compose.onAllNodes(hasClickAction() and hasContentDescription(""))
        .fetchSemanticsNodes().let { nodes -> if (rightmost) nodes.maxBy { it.boundsInRoot.left } else nodes.minBy { it.boundsInRoot.left } }
        .let { node -> compose.onAllNodes(hasClickAction() and hasContentDescription("")).let { all ->
            all[all.fetchSemanticsNodes().indexOfFirst { it.id == node.id }] } }

    @Test
    fun chatLoadsAllPagesMarksSeenAndSends() {
        compose.openTab(R.string.home)
        val id = api { createTicket("Slow speed") }.data!!.ticket.id
        // Seeded through the API before the chat is opened, so the first load already has more
        // than one page.
        for (i in 1..12) api { sendTicketMessage(id, "message $i", null, null) }
        staffReply(id, "We are looking into it")

        compose.openTab(R.string.support)
        compose.waitForText("Slow speed")
        // A load that fails (the backend stops answering) shows the error; Retry loads again.
        signal("STOP")
        compose.onNodeWithText("Slow speed").performClick()
        val retry = compose.str(R.string.tryAgain)
        // The longer 30-second limit leaves time for the request to the stopped backend to fail.
        compose.waitFor(retry, 30_000) { compose.shown(retry) && compose.shown(compose.str(R.string.unknownError)) }
        signal("CONT")
        compose.onNodeWithText(retry).performClick()
        compose.waitForText("We are looking into it")
        assertTrue(!compose.shown(retry))
        // The oldest message is on the second page.
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("message 1")) }.isSuccess }
        compose.waitUntil(10_000) { api { getUnseenCounts() }.data!!.supportsCount == 0 }

        compose.onNode(hasSetTextAction()).performTextInput("Thanks, still slow")
        button(rightmost = true).performClick()
        // first() is the newest chat entry, so the sent text must be the latest message.
        compose.waitUntil(10_000) { api { getTicketById(id, null) }.data!!.ticket.chats.data.first().body == "Thanks, still slow" }
        // The list reloads with the new message (the newest, at the bottom).
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Thanks, still slow")) }.isSuccess }

        // A photo from the picker goes up as the multipart attached_file; the reloaded chat shows its link.
        button(rightmost = false).performClick()
        compose.answerPhotoPicker()
        compose.waitForText(compose.str(R.string.sendImagwTitleDialog))
        compose.onNodeWithText(compose.str(R.string.send)).performClick()
        // The send resumes on the paused main looper after the image is compressed: waitFor pumps it.
        compose.waitFor("the photo on the backend") { api { getTicketById(id, null) }.data!!.ticket.chats.data.first().type == "photo" }
        val photo = api { getTicketById(id, null) }.data!!.ticket.chats.data.first().body
        assertTrue(photo.endsWith(".jpg"))
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(photo)) }.isSuccess }
    }
}
