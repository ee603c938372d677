/*
 * Snapshots the scope's current constraints. While either state is null, both start and end get
 * the same RawConstraintSet; after that, each snapshot goes to channel. The suppression gives
 * access to library members that are otherwise hidden.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrirel.android.screens.support.ticketsList

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class TicketItemConstraintSetAction(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<Any?>,
    private val end: MutableState<Any?>,
    private val channel: Channel<Any>,
) : Function0<Unit> {
    override fun invoke() {
        // Cloning keeps the snapshot fixed when the container changes later.
        val rawConstraintSet = RawConstraintSet(this.scope.containerObject.clone())
        // Once both states are set, later constraint sets go through the channel
        if (this.start.value != null && this.end.value != null) {
            this.channel.trySend(rawConstraintSet)
        } else {
            this.start.value = rawConstraintSet
            this.end.value = this.start.value
        }
    }
}
