/*
 * Constraint block that places an element just below imageRef, centered between the parent's start
 * and end while keeping its default width.
 */
package com.talrirel.android.screens.notifications

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopBelowImage(private val imageRef: ConstrainedLayoutReference):(ConstrainScope)-> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(imageRef.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
