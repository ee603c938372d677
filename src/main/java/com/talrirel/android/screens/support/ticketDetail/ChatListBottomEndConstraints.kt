/*
 * Pins a constrained composable's bottom and end edges to its parent's, placing it in the
 * bottom-end corner of the chat card.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.constraintlayout.compose.ConstrainScope

internal object ChatListBottomEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(anchor = constrainAs.parent.bottom)
        constrainAs.end.linkTo(anchor = constrainAs.parent.end)
    }
}
