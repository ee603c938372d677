package com.talrirel.android.screens.notifications

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class TitleConstraints(private val subtitleRef: ConstrainedLayoutReference):(ConstrainScope)-> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.width = Dimension.fillToConstraints
        // Only the bottom is anchored, to the top of subtitleRef, so the element sits directly above
        // it.
        constrainAs.bottom.linkTo(subtitleRef.top)
    }
}
