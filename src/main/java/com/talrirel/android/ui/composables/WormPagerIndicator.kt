/*
 * Draws a pager indicator: a row of faint round dots with one coloured worm painted over them that
 * follows the pager's scroll position. Both children share a start-aligned, vertically centred
 * Box, so the worm's dot-sized box sits on the first dot. The worm reads pagerState while drawing,
 * so it follows the scroll. The same spacing must reach both the row and the worm so that the
 * worm's steps land on the dots.
 */
package com.talrirel.android.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun WormIndicator(
    pageCount: Int,
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    spacing: Dp = 10.dp,
    wormColor: Color = Color.White,
    dotColor: Color = Color.White.copy(alpha = 0.2f),
    dotSize: Dp = 10.dp
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.height(48.dp),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One dot per pageCount.
            repeat(pageCount) {
                Box(
                    modifier = Modifier.size(dotSize).background(dotColor, CircleShape)
                )
            }
        }

        // Declared after the row so it paints on top. Its drawing reaches past its own dot-sized
        // bounds to cover later dots.
        Box(
            modifier = Modifier.wormTransition(pagerState, wormColor, spacing).size(dotSize)
        )
    }
}

// Draws a rounded bar that stretches towards the next page during the first half
// of a swipe and pulls its tail in during the second half.
private fun Modifier.wormTransition(
    pagerState: PagerState,
    color: Color,
    spacing: Dp
) = this.drawBehind {
    // One step is a dot width plus the gap between dots.
    val distance = size.width + spacing.roundToPx()
    // Continuous page position, for example page 2 offset 0.25 gives 2.25.
    val position = pagerState.currentPage.toFloat() + pagerState.currentPageOffsetFraction
    val targetPage = position % 1
    // With 2.25, moveScale is 0.5: left stays at 2·distance and right reaches half a step further.
    // With 2.75, moveScale is 1.5: right is capped one full step ahead and left has moved half a
    // step.
    val moveScale = targetPage * 2
    val rect = RoundRect(
        left = position.toInt() * distance + (moveScale - 1).coerceAtLeast(0f) * distance,
        top = 0f,
        right = position.toInt() * distance + size.width + moveScale.coerceAtMost(1f) * distance,
        bottom = size.height,
        cornerRadius = CornerRadius(50f)
    )
    drawPath(
        path = Path().apply {
            addRoundRect(rect)
        },
        color = color
    )
}
