/*
 * Constraint block that pins an element to its ConstraintLayout parent's bottom-end corner.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.constraintlayout.compose.ConstrainScope

internal object TicketItemBottomEnd : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
