/*
 * Places a child flush on top of the referenced element, with no margin, and spans it across the
 * full width of the parent.
 */
package com.talrirel.android.screens.getStart

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainAboveRestorePurchase(
  private val restorePurchaseRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
  override fun invoke(constrainAs: ConstrainScope) {
    constrainAs.bottom.linkTo(restorePurchaseRef.top)
    constrainAs.start.linkTo(constrainAs.parent.start)
    constrainAs.end.linkTo(constrainAs.parent.end)
    // Without fillToConstraints, the width would wrap its content and the child would be centered
    // between the two links.
    constrainAs.width = Dimension.fillToConstraints
  }
}
