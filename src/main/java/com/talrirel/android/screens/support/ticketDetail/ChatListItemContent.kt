/*
 * Renders one row of the ticket chat list as a padded card. The card's side, colour and shape
 * depend on whether the viewer sent the message. The row holds an optional subject, an optional
 * body that opens as a link when it is a web URL, a sender label and a timestamp. Reaching the row
 * at the chats list's last index requests more messages.
 */
package com.talrirel.android.screens.support.ticketDetail

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.talrirel.android.domain.ChatModel
import com.talrirel.android.utils.isWebUrl

/**
 * A lazy list calls an instance once per index; items and chats are held as separate lists and
 * indexed separately.
 */
class ChatListItemContent(
    private val items: List<TicketDetailViewState.Item>,
    private val chats: List<ChatModel>,
    private val onLoadMore: () -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val item = items[index]

        // Runs during composition, so it fires each time the row at chats.lastIndex is composed;
        // with 20 chats that is index 19.
        if (index == chats.lastIndex) onLoadMore()

        when (item.type) {
            // UNKNOWN items emit nothing and take no space in the list.
            ChatModel.Type.UNKNOWN -> Unit
            else -> {
                // Viewer messages get 64dp at the start and 16dp at the end, pushing them toward
                // the end edge; other messages are mirrored.
                val modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = if (item.isFromViewer) 64.dp else 16.dp,
                        end = if (item.isFromViewer) 16.dp else 64.dp,
                    )
                    .padding(vertical = 8.dp)
                val cardBackground =
                    if (item.isFromViewer) getViewerCardBgColor() else getServerCardBgColor()

                // The background comes after the padding, so the coloured shape is drawn inside
                // the inset area rather than under the padding.
                val cardModifier = modifier.background(
                    color = cardBackground,
                    shape = if (item.isFromViewer) sentMessageShape else receivedMessageShape,
                )

                ConstraintLayout(
                    content = {
                        val (subject, body, sender, timestamp) = createRefs()

                        if (item.subject.isNotEmpty()) {
                            ConstraintLayoutSubject(
                                subjectStr = item.subject,
                                modifier = Modifier.constrainAs(subject, ChatListSubjectConstraintNone),
                            )
                        }

                        if (item.body.isNotEmpty()) {
                            // The body is clickable only when it reads as a web URL; the plain
                            // Modifier branch leaves other text inert.
                            ConstraintLayoutBodyText(
                                body = item.body,
                                modifier = Modifier
                                    .then(
                                        if (item.body.isWebUrl) {
                                            Modifier
                                                .clickableNoRipple(
                                                    onClick = ChatListOpenBodyUrl(
                                                        context,
                                                        item
                                                    ),
                                                )
                                        } else {
                                            Modifier
                                        }
                                    )
                                    .constrainAs(body, ChatListBodyConstraintNone),
                            )
                        }

                        // isFromSame: the message before this one (the next index) came from the same
                        // side.
                        val isFromSame = items.getOrNull(index + 1)?.isFromViewer == item.isFromViewer
                        val showSenderLabel = !(isFromSame && item.isFromViewer)
                        if (showSenderLabel) {
                            // The label is hidden only for a viewer message whose item at index +
                            // 1 is also from the viewer. The last item finds null there, so it
                            // always shows its label, as does every received message.
                            ConstraintLayoutSenderLabelRaw(
                                item = item,
                                modifier = Modifier.constrainAs(sender, ChatListSenderConstraintNone),
                            )
                        }

                        ConstraintLayoutCaption(
                            modifier = Modifier.constrainAs(timestamp, ChatListBottomEndConstraints),
                            value = item.time,
                        )
                    },
                    modifier = cardModifier,
                )
            }
        }
    }
}
