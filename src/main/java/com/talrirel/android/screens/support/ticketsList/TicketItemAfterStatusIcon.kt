/*
 * Constraint block that places an element just after the status icon: its start is linked to the
 * icon's end and its top to the icon's top.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TicketItemAfterStatusIcon(
    private val statusIconRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(this.statusIconRef.end)
        scope.top.linkTo(this.statusIconRef.top)
    }
}
