/*
 * Snapshots the layout scope's container object into a RawConstraintSet. The first call stores
 * that snapshot as both start and end; once both are set, later calls offer each new snapshot to
 * the channel instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.support.ticketDetail

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ChatListRawConstraintSetSnapshot(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        val set = RawConstraintSet(scope.containerObject.clone())

        if (start.value != null && end.value != null) {
            // trySend does not suspend; if the channel cannot accept the set, this snapshot is
            // dropped.
            channel.trySend(set)
        } else {
            start.value = set
            end.value = start.value
        }
    }
}
