/*
 * One shared empty constrain block that every chat bubble can pass for its subject line.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links no anchors, so the subject reference stays unconstrained.
 */
internal object ChatListSubjectConstraintNone : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {}
}
