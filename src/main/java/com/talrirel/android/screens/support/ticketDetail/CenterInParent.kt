/*
 * A stateless constraint block that centers a composable both horizontally and vertically inside
 * its ConstraintLayout parent.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterInParent : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            centerTo(parent)
        }
    }
}
