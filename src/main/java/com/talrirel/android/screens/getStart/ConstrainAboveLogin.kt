/*
 * Pins a ConstraintLayout child 16 dp above the referenced element and stretches it between the
 * parent's edges, inset 16 dp on each side.
 */
package com.talrirel.android.screens.getStart

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainAboveLogin(private val loginRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  override fun invoke(constrainAs: ConstrainScope) {
    constrainAs.bottom.linkTo(loginRef.top, margin = 16.dp)
    constrainAs.start.linkTo(constrainAs.parent.start, margin = 16.dp)
    constrainAs.end.linkTo(constrainAs.parent.end, margin = 16.dp)
    // The width comes from the start and end links, so the 16 dp insets make the child narrower
    // than the parent.
    constrainAs.width = Dimension.fillToConstraints
  }
}
