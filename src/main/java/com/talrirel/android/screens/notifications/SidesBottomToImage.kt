/*
 * Constraint block that stretches an element across the parent's full width and aligns its bottom
 * with imageRef's bottom; no top is linked, so height stays at its default.
 */
package com.talrirel.android.screens.notifications

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class SidesBottomToImage(private val imageRef: ConstrainedLayoutReference):(ConstrainScope)-> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.bottom.linkTo(imageRef.bottom)
    }
}
