/*
 * Measures and places the notification item's children through Measurer2 using the inline-DSL
 * constraint set. Reading contentTracker and remeasureRequesterState inside measure subscribes
 * this pass to both states, so content recomposition or a NotificationItemRemeasure call triggers
 * measuring again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.notifications

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class NotificationItemMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // A new map each pass: performMeasure fills it and performLayout reads it back, so
        // measurements never carry over between passes.
        val placeables = mutableMapOf<Measurable, Placeable>()
        // Only the read matters, because it registers this measure pass as depending on the state.
        contentTracker.value
        val size = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )
        // Read for subscription only; flipping this value elsewhere invalidates the measure.
        remeasureRequesterState.value
        return layout(size.width, size.height) { with(measurer) { this@layout.performLayout(measurables, placeables) } }
    }
}
