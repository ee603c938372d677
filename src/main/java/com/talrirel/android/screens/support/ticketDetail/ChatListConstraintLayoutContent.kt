/*
 * Renders one chat message as content inside a ConstraintLayout, placing a body chosen by message
 * type and a timestamp. Each pass writes the shared tracker, saves the scope's helpers hash,
 * resets the scope and creates two references for body and time. Text and link bodies are
 * full-width text, links are underlined and open through ChatListOpenBodyUrl, and photos load the
 * body through Coil. After the children are placed, a changed helpers hash triggers
 * onHelpersChanged as a side effect.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrirel.android.screens.support.ticketDetail

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import coil3.compose.rememberAsyncImagePainter
import com.talrirel.android.domain.ChatModel

/**
 * Its invoke runs as a composable content lambda, and all inputs, including the shared scope and
 * tracker, come in through the constructor.
 */
class ChatListConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val item: TicketDetailViewState.Item,
    private val context: Context,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // This runs at the start of every pass, before anything is emitted; the value is always
        // Unit, so only the write itself matters to readers of contentTracker.
        contentTracker.value = Unit
        // The hash is captured before reset so that the helpers built in this pass can be compared
        // with the previous pass's at the end.
        val helpersHashCode = scope.helpersHashCode
        // Reset must come before createRefs so this pass starts from a cleared scope rather than
        // building on the previous pass's references.
        scope.reset()
        with(scope) {
            val (
                chatConstraint,
                timeConstraint,
            ) = scope.createRefs()

            // For any type other than TEXT, LINK or PHOTO, no body is drawn and only the time text
            // appears.
            when (item.type) {
                ChatModel.Type.TEXT -> {
                    Text(
                        text = item.body,
                        modifier = Modifier.fillMaxWidth()
                            .constrainAs(chatConstraint, ChatListBodyConstraintNone)
                            .padding(horizontal = 16.dp)
                            .padding(top = 8.dp, bottom = 32.dp),
                        color = getContentColor(item.isFromViewer),
                    )
                }

                // The click handler is remembered with context and item as keys, so one handler
                // object is reused until either of them changes.
                ChatModel.Type.LINK -> {
                    Text(
                        text = item.body,
                        modifier = Modifier.fillMaxWidth()
                            .constrainAs(chatConstraint, ChatListBodyConstraintNone)
                            .padding(horizontal = 16.dp)
                            .padding(top = 8.dp, bottom = 32.dp)
                            .clickable(onClick = remember(
                                context,
                                item
                            ) { ChatListOpenBodyUrl(context, item) }),
                        color = getContentColor(item.isFromViewer),
                        style = TextStyle(
                            textDecoration = TextDecoration.Underline,
                        )
                    )
                }

                // The body is passed to Coil as the image model, and the image has an empty
                // content description.
                ChatModel.Type.PHOTO -> {
                    Image(
                        painter = rememberAsyncImagePainter(model = item.body),
                        contentDescription = "",
                        modifier = Modifier.padding(top = 16.dp, bottom = 48.dp)
                            .padding(horizontal = 16.dp)
                            .constrainAs(chatConstraint, ChatListBodyConstraintNone)
                    )
                }

                else -> {
                    /*no-op*/
                }
            }
            // The time is drawn for every message type, including those with no body, in the same
            // sender-dependent color as the body.
            Text(
                text = item.time,
                modifier = Modifier.constrainAs(timeConstraint, ChatListBottomEndConstraints)
                    .padding(8.dp),
                color = getContentColor(item.isFromViewer),
            )
        }
        // A different hash means this pass produced different helpers; SideEffect defers
        // onHelpersChanged until the composition has been applied instead of calling it during
        // composition.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(onHelpersChanged)
        }
    }
}
