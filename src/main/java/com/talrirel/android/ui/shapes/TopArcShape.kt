/*
 * Clips content to a rectangle whose top edge curves downward, built as a closed path from the
 * top-left corner through a quadratic curve to the top-right corner and down around the bottom.
 */
package com.talrirel.android.ui.shapes

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * arcDepth is a fraction of the height for the control point, and the curve reaches half that
 * depth: 0.25 on a 200px height puts the control at y=50 and the lowest point at y=25.
 */
class TopArcShape(
    val arcDepth: Float = 0.25f
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path().apply {
            moveTo(0f, 0f)

            // Curve dips DOWN in the middle
            quadraticTo(
                size.width / 2,
                size.height * arcDepth, // mid control point lower
                size.width,
                0f
            )

            lineTo(size.width, size.height)
            lineTo(0f, size.height)
            close()
        }
        return Outline.Generic(path)
    }
}
