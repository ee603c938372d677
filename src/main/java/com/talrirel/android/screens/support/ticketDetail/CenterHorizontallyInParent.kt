/*
 * A reusable, stateless constraint block that centers a composable horizontally within its parent
 * and leaves its vertical position unset.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterHorizontallyInParent : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            centerHorizontallyTo(parent)
        }
    }
}
