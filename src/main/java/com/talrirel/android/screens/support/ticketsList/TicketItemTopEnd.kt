package com.talrirel.android.screens.support.ticketsList

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the element to the parent's top and end edges.
 */
internal object TicketItemTopEnd : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        val constrainAs = scope
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
