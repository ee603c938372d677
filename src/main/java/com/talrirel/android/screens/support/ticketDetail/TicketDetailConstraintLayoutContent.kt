/*
 * Builds the ticket detail screen as ConstraintLayout content: a loading spinner, a centered
 * title, the chat list between title and input, and the message input box at the bottom. Each pass
 * writes the shared tracker, marks the composition source, resets the scope and creates four
 * references. User actions reach the view model through handler objects remembered per view model.
 * After every pass, a remembered TicketDetailConstraintSetSync snapshots the scope's constraints
 * into the shared start/end states or the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.support.ticketDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

/**
 * The state comes from two places: the spinner check reads vs, while the list and input box read
 * vm.viewState.value directly.
 */
class TicketDetailConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val vs: TicketDetailViewState,
    private val vm: TicketDetailViewModel,
    private val title: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The tracker is written first on every pass; it always holds Unit, so only the write
        // carries meaning to readers of contentTracker.
        contentTracker.value = Unit
        // Only an Unknown source is replaced, and any other value already in the ref is left
        // unchanged.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resetting before createRefs clears the previous pass's references so the four refs below
        // start from an empty scope.
        scope.reset()
        with(scope) {
            val (
                titleConstraint,
                listConstraint,
                inputConstraint,
                indicatorConstraint,
            ) = scope.createRefs()

            // The spinner appears only while nothing has loaded yet; once items exist, loading is
            // shown only through ChatList's isLoading flag.
            if (vs.showLoading && vs.items.isEmpty()) {
                CircularProgressIndicator(
                    modifier = Modifier.size(48.dp)
                        .constrainAs(indicatorConstraint, CenterInParent)
                )
            }

            // The title row spans the full width with 32dp top padding, and its text is centered
            // horizontally.
            Row(
                modifier = Modifier.constrainAs(titleConstraint, CenterHorizontallyInParent)
                    .fillMaxWidth()
                    .padding(top = 32.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text(text = title)
            }

            // The helper is remembered with the title and input refs as keys, so a new one is
            // built only when either ref changes.
            val helpers = remember(titleConstraint, inputConstraint) {
                ConstrainBetweenHeaderAndInput(titleConstraint, inputConstraint)
            }
            // The list is constrained between the title and the input box, and its retry and
            // load-more handlers are remembered per view model.
            ChatList(
                modifier = Modifier.constrainAs(listConstraint, helpers),
                chats = vm.viewState.value.items,
                showLoadError = vm.viewState.value.showFetchDataError,
                isLoading = vm.viewState.value.showLoading,
                onRetryLoading = remember(vm) { TicketDetailRetryClick(vm) },
                onLoadMore = remember(vm) { TicketDetailLoadNextClick(vm) },
            )
            // The input box takes its text, selected image and sending flag from the view model,
            // and all three callbacks are remembered per view model.
            WriteNewMessageBox(
                modifier = Modifier.constrainAs(inputConstraint, ConstrainToBottomBar),
                text = vm.viewState.value.inWritingText,
                selectedImageUri = vm.viewState.value.selectedImageUri,
                isSendLoading = vm.viewState.value.isSendLoading,
                update = remember(vm) { WritingTextChangedHandler(vm) },
                changeImage = remember(vm) { SelectImageHandler(vm) },
                sendMessage = remember(vm) { TicketDetailSendClick(vm) },
            )
        }

        // Only scope and channel are keys; start and end are captured when the object is first
        // built and are not used to rebuild it.
        val channelProducerSync = remember(scope, channel) {
            TicketDetailConstraintSetSync(
                scope,
                start,
                end,
                channel
            )
        }

        // We want to run the channelProducerSync after every content lambda invocation
        SideEffect(channelProducerSync)
    }
}
