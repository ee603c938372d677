/*
 * Holds Compose helpers: a click modifier without press feedback, and a text that fits itself by
 * shrinking its font over repeated layout passes.
 */
package com.talrirel.android.utils

import androidx.compose.foundation.clickable
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp

/**
 * Clickable without the ripple or any other press indication.
 */
fun Modifier.clickableNoRipple(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, enabled = enabled, onClick = onClick)

/**
 * Text that shrinks its font step by step until it fits in maxLines, but not below minFontSize
 * (then it is cut with an ellipsis). Nothing is drawn until the final size is known.
 */
@Composable
fun AutoResizeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    maxLines: Int = 1,
    minFontSize: TextUnit = 8.sp,
) {
    // When style sets no font size, shrinking starts from 14 sp.
    val startSize = if (style.fontSize.isSpecified) style.fontSize else 14.sp
    // Both states are keyed on text and style, so new text starts again from the full size and
    // stays hidden until it fits.
    var fontSize by remember(text, style) { mutableStateOf(startSize) }
    var readyToDraw by remember(text, style) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        color = color,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        style = style.copy(fontSize = fontSize),
        onTextLayout = { result ->
            if (result.hasVisualOverflow && fontSize.value > minFontSize.value) {
                // Each overflowing layout cuts the size by a tenth and lays out again. From 20 sp
                // it goes 18, 16.2 and so on. A step that would fall below the floor is raised to
                // it, so 8.8 sp becomes 8 rather than 7.92.
                fontSize = maxOf(fontSize.value * 0.9f, minFontSize.value).sp
            } else {
                // Once the text fits or the floor is reached, the text is drawn at that size.
                readyToDraw = true
            }
        }
    )
}
