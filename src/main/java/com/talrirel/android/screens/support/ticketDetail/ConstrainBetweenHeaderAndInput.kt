/*
 * Builds constraints that stretch one composable across the space between two other references.
 * Its top is pinned to the header's bottom, its bottom to the input's top, and its sides to the
 * parent edges.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainBetweenHeaderAndInput(
    private val headerRef: ConstrainedLayoutReference,
    private val inputRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(headerRef.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(inputRef.top)
            // With fillToConstraints, width and height follow the links above, so this area grows
            // or shrinks whenever the header or input changes size.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
