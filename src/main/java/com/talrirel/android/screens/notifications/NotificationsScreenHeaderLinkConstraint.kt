/*
 * Constrains an element to span vertically from the bottom of the given header reference down to
 * the parent's bottom.
 */
package com.talrirel.android.screens.notifications

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class NotificationsScreenHeaderLinkConstraint(private val headerImageRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(
            headerImageRef.bottom
        )
        constrainScope.bottom.linkTo(
            constrainScope.parent.bottom
        )
        // fillToConstraints makes the height equal the gap between those two links instead of the
        // content's own height.
        constrainScope.height = Dimension.fillToConstraints
    }
}
