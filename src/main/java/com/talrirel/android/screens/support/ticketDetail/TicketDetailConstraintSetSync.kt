/*
 * Turns the scope's current constraint tree into a set that fills the start/end states shared with
 * the content lambda, or goes out on the channel. It runs as a side effect after each content
 * pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.support.ticketDetail

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

// Seeds start/end with the first constraint set, afterwards sends each new set to the channel.
class TicketDetailConstraintSetSync(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        // The set wraps a clone rather than the live container object, which the next content pass
        // resets.
        val updated = RawConstraintSet(scope.containerObject.clone())
        if (start.value != null && end.value != null) {
            // trySend never suspends; if the channel cannot take the set at once, this set is
            // dropped.
            channel.trySend(updated)
        } else {
            start.value = updated
            // Both states now hold the same object, so every later call takes the channel branch.
            end.value = start.value
        }
    }
}
