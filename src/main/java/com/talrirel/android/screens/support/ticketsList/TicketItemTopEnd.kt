/*
 * Constraint block that pins an element to its ConstraintLayout parent's top-end corner.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.constraintlayout.compose.ConstrainScope

internal object TicketItemTopEnd : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.end.linkTo(scope.parent.end)
    }
}
