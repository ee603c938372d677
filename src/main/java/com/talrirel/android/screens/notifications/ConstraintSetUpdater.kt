/*
 * Snapshots the scope's container constraints into a RawConstraintSet on each call. The first
 * snapshot fills both shared start and end states. Every later snapshot goes onto the channel for
 * its consumer. The suppressions expose internal ConstraintLayout members such as containerObject.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.notifications

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : (() -> Unit) {
    override fun invoke() {
        val newConstraintSet = RawConstraintSet(
            scope.containerObject.clone()
        )
        // The first set seeds both states; later sets are queued on the channel.
        if (start.value == null || end.value == null) {
            start.value = newConstraintSet
            // end receives the same instance as start, so the two begin equal.
            end.value = start.value
        } else {
            // trySend never suspends, and its result is ignored, so a set the channel refuses is
            // dropped.
            channel.trySend(newConstraintSet)
        }
    }
}
