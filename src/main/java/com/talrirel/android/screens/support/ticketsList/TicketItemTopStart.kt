package com.talrirel.android.screens.support.ticketsList

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the element to the parent's top and start edges.
 */
internal object TicketItemTopStart : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        val constrainScope = scope
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.start.linkTo(constrainScope.parent.start)
    }
}
