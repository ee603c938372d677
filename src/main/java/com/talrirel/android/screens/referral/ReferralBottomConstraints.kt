/*
 * Anchors a layout child to the parent's bottom edge, stretched between the parent's start and
 * end.
 */
package com.talrirel.android.screens.referral

import androidx.constraintlayout.compose.ConstrainScope

internal object ReferralBottomConstraints : Function1<ConstrainScope, kotlin.Unit> {
	override fun invoke(constrainScope: ConstrainScope) {
		constrainScope.apply {
			start.linkTo(parent.start)
			end.linkTo(parent.end)
			bottom.linkTo(parent.bottom)
		}
	}
}
