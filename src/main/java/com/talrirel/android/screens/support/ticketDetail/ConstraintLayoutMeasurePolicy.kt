/*
 * Measures and places a constraint layout's children by delegating to a Measurer2 with an
 * inline-DSL constraint set. During measure it reads contentTracker and remeasureRequesterState,
 * so writes from ConstraintLayoutContent and toggles from ConstraintLayoutRemeasure schedule a new
 * measure pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.support.ticketDetail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // performMeasure fills this map, and performLayout reads it back to place the children.
        val placeables = mutableMapOf<Measurable, Placeable>()
        // Reading the states subscribes this measurement to content and remeasure requests
        contentTracker.value
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )
        // This read is made only to subscribe, and its value is not used.
        remeasureRequesterState.value
        // The layout takes the width and height that performMeasure returned.
        return layout(layoutSize.width, layoutSize.height) {
            with(measurer) {
                this@layout.performLayout(
                    measurables,
                    placeables
                )
            }
        }
    }
}
