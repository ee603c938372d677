/*
 * Places a child 16 dp below the referenced element and stretches it edge to edge across the
 * parent, with no side margins.
 */
package com.talrirel.android.screens.getStart

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainBelowTitle(private val titleRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  override fun invoke(constrainAs: ConstrainScope) {
    constrainAs.top.linkTo(titleRef.bottom, margin = 16.dp)
    constrainAs.start.linkTo(constrainAs.parent.start)
    constrainAs.end.linkTo(constrainAs.parent.end)
    // The width fills the span between the start and end links, which here is the whole width of
    // the parent.
    constrainAs.width = Dimension.fillToConstraints
  }
}
