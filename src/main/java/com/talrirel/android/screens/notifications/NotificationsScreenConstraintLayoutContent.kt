/*
 * Builds the notifications screen inside a ConstraintLayout scope: a logo header pinned top-center
 * and, below it, either an empty-state message or a lazy list of notifications. The class holds
 * state shared with the enclosing layout: a content tracker, the composition source, a channel of
 * raw constraint sets and the start and end sets. Each invocation recomposes the content, then
 * queues a side effect that pushes the current constraints through that state. The suppressions
 * give access to constraint-layout members that are not normally visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.notifications

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.talrirel.android.R
import kotlinx.coroutines.channels.Channel

class NotificationsScreenConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val vm: NotificationsViewModel
) {
    @Composable
    operator fun invoke() {
        // Assigning the tracker on every run notifies anything reading contentTracker that the
        // content has recomposed.
        contentTracker.value = Unit
        // Only an Unknown source is changed to Content; a source that is already set is left as it
        // is.
        if (compositionSource.value === CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the references from the previous pass, so createRefs below hands out fresh ones
        // in the same order on every run.
        scope.reset()
        val (headerImage, notificationsList) = scope.createRefs()

        Image(
            painter = painterResource(id = R.drawable.app_logo_name),
            contentDescription = null,
            modifier = with(scope) {
                Modifier.constrainAs(headerImage, NotificationsScreenCenterTopConstraint)
            }
                .fillMaxWidth(0.4f)
                .padding(
                    top = 32.dp
                ),
            contentScale = ContentScale.FillWidth,

            )
        // Reading viewState here during composition means a change to the notification list
        // recomposes this branch; an empty list shows a centered message instead of the list.
        if (vm.viewState.value.notifications.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(id = R.string.thereIsNoAnyResult))
            }
        } else {
            LazyColumn(
                modifier = with(scope) {
                    // The modifiers ask for the full screen, but the attached constraint sets the
                    // height to fill the space from the header's bottom to the parent's bottom.
                    Modifier.fillMaxSize().fillMaxWidth().constrainAs(
                        notificationsList,
                        remember(headerImage) { NotificationsScreenHeaderLinkConstraint(headerImage) }
                    )
                }, contentPadding = PaddingValues(bottom = 80.dp),
                content = remember(vm) {
                    // Remembered per view model, so the list content stays the same object across
                    // recompositions while vm is unchanged.
                    NotificationsScreenLazyColumnContent(vm)
                }
            )
        }
        // Created once per scope and channel; SideEffect runs it after each successful composition
        // to hand the current constraints to the start and end state and the channel.
        val syncScreen: () -> Unit =
            remember(scope, channel) { NotificationsScreenConstraintUpdate(scope, start, end, channel) }
        SideEffect(syncScreen)
    }
}
