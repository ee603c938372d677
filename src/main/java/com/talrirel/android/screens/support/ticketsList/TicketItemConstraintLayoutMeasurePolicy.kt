/*
 * Measures the ticket row's children by passing them to the shared measurer with the inline
 * constraint set, then lays out at the size it returns. Reading contentTracker and
 * remeasureRequesterState inside measure subscribes this pass to them, so a write from the content
 * or a toggle from the remeasure callback forces a new measure. Placeables are collected into one
 * map during measure, and that same map goes to the placement block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.support.ticketsList

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class TicketItemConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val linkedHashMap = LinkedHashMap<Measurable, Placeable>()
        // Reading the states subscribes this measure pass to their changes
        contentTracker.value
        val result = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            linkedHashMap,
            optimizationLevel
        )
        remeasureRequesterState.value
        return layout(
            result.width,
            result.height,
            placementBlock = TicketItemConstraintLayoutPlacement(measurer, measurables, linkedHashMap)
        )
    }

}
