/*
 * Constraint block that places an element directly under the title, with its start pinned to the
 * parent's start, not the title's.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TicketItemBelowTitle(
    private val titleRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(this.titleRef.bottom)
        scope.start.linkTo(scope.parent.start)
    }
}
