/*
 * One shared empty constrain block that every chat bubble can pass for its sender label.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links no anchors, so the sender reference stays unconstrained.
 */
internal object ChatListSenderConstraintNone : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {}
}
