/*
 * One shared empty constrain block for every chat bubble's body reference.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links no anchors, so the body reference stays unconstrained.
 */
internal object ChatListBodyConstraintNone : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {}
}
