/*
 * Hands the placement pass of a constraint layout to the measurer, along with the measurables and
 * placeable map this object was built with.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrirel.android.screens.referral

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class ReferralConstraintPlacement(
	private val measurer: Measurer2,
	private val measurables: List<Measurable>,
	private val placeableMap: MutableMap<Measurable, Placeable>,
) : Function1<Placeable.PlacementScope, kotlin.Unit> {
	override fun invoke(scope: Placeable.PlacementScope) {
		// with(measurer) is needed because performLayout is called on the placement scope with the
		// measurer as its dispatch receiver.
		with(measurer) { scope.performLayout(measurables, placeableMap) }
	}
}
