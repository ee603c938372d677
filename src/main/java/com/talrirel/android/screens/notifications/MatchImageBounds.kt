/*
 * Constraint block that links all four edges to imageRef and fills to those constraints in both
 * dimensions, so the element covers exactly the image's bounds, as an overlay would.
 */
package com.talrirel.android.screens.notifications

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class MatchImageBounds(private val imageRef: ConstrainedLayoutReference):(ConstrainScope)-> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(imageRef.start)
        constrainAs.end.linkTo(imageRef.end)
        constrainAs.top.linkTo(imageRef.top)
        constrainAs.bottom.linkTo(imageRef.bottom)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.fillToConstraints
    }
}
