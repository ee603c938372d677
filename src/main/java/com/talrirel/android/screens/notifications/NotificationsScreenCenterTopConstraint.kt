/*
 * Pins a constrained element's top edge to its parent's top and centers it horizontally within the
 * parent, as a reusable constraint block.
 */
package com.talrirel.android.screens.notifications

import androidx.constraintlayout.compose.ConstrainScope

object NotificationsScreenCenterTopConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(
            constrainScope.parent.top
        )
        constrainScope.centerHorizontallyTo(
            constrainScope.parent
        )
    }
}
