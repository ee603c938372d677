/*
 * A stateless constraint block that pins a composable to the parent's bottom edge and stretches it
 * across the parent's full width.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ConstrainToBottomBar : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // Height is left unset, so the bar keeps its own measured height.
            width = Dimension.fillToConstraints
        }
    }
}
