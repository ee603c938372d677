/*
 * Constraint block that pins an element to its ConstraintLayout parent's top-start corner.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.constraintlayout.compose.ConstrainScope

internal object TicketItemTopStart : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
    }
}
