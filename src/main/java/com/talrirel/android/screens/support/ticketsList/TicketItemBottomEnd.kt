package com.talrirel.android.screens.support.ticketsList

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the element to the parent's bottom and end edges.
 */
internal object TicketItemBottomEnd : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        val constrainAs = scope
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
