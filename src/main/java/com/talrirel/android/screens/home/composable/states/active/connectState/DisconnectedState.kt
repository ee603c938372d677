/*
 * Shows the disconnected state of the home screen. It draws a round tappable button (a gradient
 * ring, a power icon and a label) that calls onConnectClick, and a column of text below it that
 * shows the subscription status and the remaining days. The caller's two modifiers place these two
 * parts, since they are emitted side by side with no shared container.
 */
package com.talrirel.android.screens.home.composable.states.active.connectState

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talrirel.android.R
import com.talrirel.android.screens.home.viewModel.HomeConnectionState
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.gold

@Composable
fun DisconnectedState(
    animationModifier: Modifier,
    textModifier: Modifier,
    color: Color = if (LocalMenaDarkTheme.current)
        MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.primary,
    data: HomeConnectionState.Disconnected,
    onConnectClick: () -> Unit
) {

    Box(modifier = animationModifier, contentAlignment = Alignment.Center) {

        val brush = Brush.verticalGradient(listOf(Color(0xFFE5E7EB), Color(0xFFACB4C5)))
        // Padding comes before clip, so the circle is inset by 32dp. aspectRatio(1f) makes the
        // area square so that CircleShape gives a true circle. Clickable comes after clip, so
        // touches and the ripple stay inside the circle. Because drawBehind sits before
        // background, the 10% black fill is drawn on top of the ring.
        Column(
            modifier = Modifier
                .padding(32.dp)
                .aspectRatio(1f)
                .clip(CircleShape)
                .clickable { onConnectClick() }
                .align(Alignment.Center)
                .drawBehind {
                    // Ring inset by half the stroke width so it stays within the bounds
                    val strokeLineWidth = 16.dp
                    // At a density of 2, 16dp is 32px, so the offset is 16px. The ring's path runs
                    // 16px inside each edge, and its 32px stroke reaches exactly from 0 to the
                    // full width.
                    val offset = strokeLineWidth.toPx() / 2
                    // This local size shadows the draw scope's size. The right side still reads
                    // the scope's full width and height.
                    val size = Size(size.width - strokeLineWidth.toPx(), size.height - strokeLineWidth.toPx())

                    // The 1000px corner radius is more than half the square's side, so the rounded
                    // rect draws as a circle that matches the clip.
                    drawRoundRect(
                        brush,
                        cornerRadius = CornerRadius(1000f),
                        topLeft = Offset(offset, offset),
                        style = Stroke(width = strokeLineWidth.toPx()),
                        size = size
                    )
                }
                .background(Color.Black.copy(.1f)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Icon(painter = painterResource(id = R.drawable.ic_power), contentDescription = "")
            Spacer(modifier = Modifier.height(32.dp))

            Text(text = stringResource(R.string.disconnected), fontWeight = FontWeight.Bold)
        }

    }
    Column(
        modifier = textModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Only the status value is styled gold and bold, and the prefix keeps the default text
        // style.
        Text(text = buildAnnotatedString {
            append("Subscription Status: ")
            withStyle(SpanStyle(color = gold, fontWeight = FontWeight.Bold)) {
                append(data.subscriptionStatus)
            }
        })
        // The days line is left out when the string is empty or only whitespace, so no blank row
        // is shown.
        if (data.remainingDays.isNotBlank()) {
            Text(text = data.remainingDays)
        }

    }
}

@Preview
@Composable
private fun DisconnectedStatePreview() {
}
