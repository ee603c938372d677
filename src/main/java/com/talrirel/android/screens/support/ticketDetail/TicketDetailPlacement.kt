/*
 * A placement callback that hands off placing the measured children to a Measurer2, passing along
 * the measurables and their placeable map. The file-level suppression allows use of the
 * library-internal measurer API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrirel.android.screens.support.ticketDetail

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

private class TicketDetailPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>,
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) {
        // performLayout is called on the PlacementScope inside with(measurer), which makes the
        // measurer its receiver.
        with(measurer) { scope.performLayout(measurables, placeableMap) }
    }
}
