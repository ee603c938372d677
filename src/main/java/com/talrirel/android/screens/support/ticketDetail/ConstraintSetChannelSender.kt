/*
 * On each call, captures the scope's current container object as a RawConstraintSet and routes it.
 * While either the start or end state is still null, the snapshot seeds both of them. After that,
 * every new snapshot is offered to a channel for a consumer to take. The file-level suppression
 * gives access to library-internal constraint types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrirel.android.screens.support.ticketDetail

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class ConstraintSetChannelSender(

    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,

    ) : () -> Unit {

    override fun invoke() {
        val constraintSet: RawConstraintSet =
            RawConstraintSet(scope.containerObject.clone())

        when {
            // Filling both states with the same set means the first frame has a start and an end
            // that match.
            start.value == null || end.value == null -> {
                start.value = constraintSet
                end.value = start.value
            }

            else -> {
                // trySend never suspends, and if the channel cannot accept the value, this
                // snapshot is dropped.
                channel.trySend(constraintSet)
            }
        }
    }
}
