/*
 * Emits one chat item's body and timestamp into a ConstraintLayoutScope, then sends the scope's
 * constraints onward from a SideEffect. It first writes contentTracker, the same state
 * ConstraintLayoutMeasurePolicy reads during measure, and marks compositionSource as Content. Then
 * it resets the scope and declares two refs. The body composable depends on the item type, and the
 * time text always follows. ConstraintSetChannelSender, which holds start, end and the channel,
 * runs after each applied composition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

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
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import coil3.compose.rememberAsyncImagePainter
import com.talrirel.android.domain.ChatModel
import kotlinx.coroutines.channels.Channel

@Composable
fun ConstraintLayoutContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    channel: Channel<RawConstraintSet>,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    item: TicketDetailViewState.Item,
    context: Context,
) {
    contentTracker.value = Unit
    // Only an Unknown source is changed to Content, and any other value is left as it is.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    with(scope) {
        // Clears the constraints recorded by the previous composition, so declarations from
        // earlier passes do not pile up before the refs are created again.
        reset()
        val (content, time) = createRefs()
        // Any type not listed below falls into the empty else branch, so only the time text is
        // laid out for it.
        when (item.type) {
            ChatModel.Type.LINK -> {
                // The 32dp bottom padding leaves room under the body, where the time text is
                // constrained to the bottom end. The click handler is remembered per context and
                // item, so it is rebuilt only when one of them changes.
                Text(
                    text = item.body,
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(content, ChatListBodyConstraintNone)
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp, bottom = 32.dp)
                        .clickable(onClick = remember(context, item) { ChatListOpenBodyUrl(context, item) }),
                    color = getContentColor(item.isFromViewer),
                    style = TextStyle(textDecoration = TextDecoration.Underline),
                )
            }

            // Coil loads item.body as the image model, and here padding comes before constrainAs,
            // unlike in the text branches.
            ChatModel.Type.PHOTO -> {
                Image(
                    painter = rememberAsyncImagePainter(model = item.body),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 48.dp)
                        .padding(horizontal = 16.dp)
                        .constrainAs(content, ChatListBodyConstraintNone),
                )
            }

            // Same layout as LINK, but with no underline and no click handling.
            ChatModel.Type.TEXT -> {
                Text(
                    text = item.body,
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(content, ChatListBodyConstraintNone)
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp, bottom = 32.dp),
                    color = getContentColor(item.isFromViewer),
                )
            }

            else -> {}
        }

        // Emitted for every item type, including those that produce no body.
        Text(
            text = item.time,
            modifier = Modifier
                .constrainAs(time, ChatListBottomEndConstraints)
                .padding(8.dp),
            color = getContentColor(item.isFromViewer),
        )
        // side effect =====================
        val sideEffect = remember(scope, channel) {
            // Keyed only on scope and channel, so the start and end states passed here are kept
            // from the first composition for that key.
            ConstraintSetChannelSender(
                scope = scope,
                start = start,
                end = end,
                channel = channel,
            )
        }
        // SideEffect runs this sender after every composition that is successfully applied.
        SideEffect(sideEffect)
    }
}
