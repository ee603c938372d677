/*
 * Captures a snapshot of the scope's current constraints each time it is invoked. The first
 * snapshot goes into both the start and end states. Each later snapshot is sent into the channel
 * instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.notifications

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class NotificationsScreenConstraintUpdate(private val scope: ConstraintLayoutScope, private val start: MutableState<RawConstraintSet?>,
                                          private val end: MutableState<RawConstraintSet?>, private val channel: Channel<RawConstraintSet>) : () -> Unit {
    override fun invoke() = updateConstraints()

    private fun updateConstraints() {
        // Cloning the container freezes the constraints as they are now, so later edits to the
        // scope do not reach the captured set.
        val content = RawConstraintSet(
            scope.containerObject.clone()
        )
        // Until both states hold a value, both are set to the same snapshot; after that, trySend
        // hands it over without suspending.
        if (start.value == null || end.value == null) {
            start.value = content
            end.value = start.value
        } else channel.trySend(content)
    }
}
