/*
 * Places a child 16 dp below the referenced element and 24 dp in from the parent's start edge.
 */
package com.talrirel.android.screens.getStart

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainBelowLogo(private val logoRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  override fun invoke(constrainAs: ConstrainScope) {
    constrainAs.top.linkTo(logoRef.bottom, margin = 16.dp)
    // No end link or width is set, so the child keeps its wrapped width and stays aligned to the
    // start.
    constrainAs.start.linkTo(constrainAs.parent.start, margin = 24.dp)
  }
}
