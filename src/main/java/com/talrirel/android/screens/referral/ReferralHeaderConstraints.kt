/*
 * Pins a layout child to the parent's top edge, spanning from the parent's start to its end.
 */
package com.talrirel.android.screens.referral

import androidx.constraintlayout.compose.ConstrainScope

internal object ReferralHeaderConstraints : Function1<ConstrainScope, kotlin.Unit> {
	override fun invoke(constrainScope: ConstrainScope) {
		constrainScope.apply {
			top.linkTo(parent.top)
			start.linkTo(parent.start)
			end.linkTo(parent.end)
		}
	}
}
