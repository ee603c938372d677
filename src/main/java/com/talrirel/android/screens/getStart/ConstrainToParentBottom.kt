/*
 * Anchors a child 24 dp above the parent's bottom and stretches it across the full parent width.
 */
package com.talrirel.android.screens.getStart

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * As an object, it holds no reference, so every caller shares this one instance.
 */
internal object ConstrainToParentBottom : (ConstrainScope) -> Unit {
  override fun invoke(constrainAs: ConstrainScope) {
    constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = 24.dp)
    constrainAs.start.linkTo(constrainAs.parent.start)
    constrainAs.end.linkTo(constrainAs.parent.end)
    constrainAs.width = Dimension.fillToConstraints
  }
}
