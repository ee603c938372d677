/*
 * Constraint block that anchors an element to the parent's top and stretches it from the parent's
 * start to end, leaving its height at the default.
 */
package com.talrirel.android.screens.notifications

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

class TopStartEndToParent:(ConstrainScope)-> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.width = Dimension.fillToConstraints
    }
}
