/*
 * Pins a layout child directly under the header reference and stretches it between the parent's
 * start and end edges.
 */
package com.talrirel.android.screens.referral

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ReferralBelowHeaderConstraints(private val headerRef: ConstrainedLayoutReference) : Function1<ConstrainScope, kotlin.Unit> {
	override fun invoke(constrainScope: ConstrainScope) {
		constrainScope.apply {
			top.linkTo(headerRef.bottom)
			start.linkTo(parent.start)
			end.linkTo(parent.end)
		}
	}
}
