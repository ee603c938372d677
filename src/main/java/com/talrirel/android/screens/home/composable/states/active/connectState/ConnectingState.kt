/*
 * Shows a circular connecting indicator: a tappable translucent circle whose canvas draws a faint
 * full ring with a gold quarter arc that spins once every 1200 ms, above a power icon and a bold
 * label. The spin angle comes from an infinite transition made in the outer box and is read inside
 * the draw block, so each animation frame redraws the arc at its new angle. Tapping the circle
 * calls the caller's cancel callback, and a preview renders it inside the app theme with a no-op
 * callback.
 */
package com.talrirel.android.screens.home.composable.states.active.connectState

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talrirel.android.R
import com.talrirel.android.ui.theme.connectingGold
import com.talrirel.android.ui.theme.TalriRelTheme

@Composable
fun ConnectingState(modifier: Modifier, onCancelClick: () -> Unit) {

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        val infiniteTransition = rememberInfiniteTransition()

        // Runs linearly from 0 to 360 every 1200 ms and then restarts; 360 and 0 point the same
        // way, so the restart is not visible. At 300 ms, for example, the arc starts at 90
        // degrees.
        val startAngle by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 1200,
                    easing = LinearEasing
                ),
            ),
        )

        // Padding is applied before the size, so the 32dp gap lies outside the 180dp circle. The
        // aspect ratio keeps the circle square when the parent has less room.
        Box(
            modifier = Modifier
                .padding(32.dp)
                .aspectRatio(1f)
                .size(180.dp)
                .clickable {
                    onCancelClick()
                }
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = .1f)),
            contentAlignment = Alignment.Center
        ) {
            // Faint full ring with a rotating quarter arc on top
            Canvas(modifier = Modifier.fillMaxSize()) {
                val strokeWidth = 16.dp.toPx()
                // Insets both arcs by half of this, 12dp, on each side, so the arc diameter is the
                // shorter side minus 24dp. In a 180dp box that gives 156dp.
                val padding = 24.dp.toPx()
                // Background track at 10% alpha, padding / 3 = 8dp wide.
                drawArc(
                    color = connectingGold.copy(alpha = .1f),
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = Offset(padding / 2, padding / 2),
                    size = Size(size.minDimension - padding, size.minDimension - padding),
                    style = Stroke(
                        width = padding / 3,
                        cap = StrokeCap.Round
                    )
                )

                // Drawn after the track so it sits on top. It is 16dp wide and centred on the arc
                // path, so it reaches 8dp outward and stays inside the 12dp inset. The round caps
                // extend past both ends of the 90-degree sweep.
                drawArc(
                    color = connectingGold,
                    startAngle = startAngle,
                    sweepAngle = 90f,
                    useCenter = false,
                    topLeft = Offset(padding / 2, padding / 2),
                    size = Size(size.minDimension - padding, size.minDimension - padding),
                    style = Stroke(
                        width = strokeWidth,
                        cap = StrokeCap.Round
                    )
                )
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_power),
                    contentDescription = "",
                    tint = connectingGold
                )
                // Keeps the label 32dp below the icon.
                Spacer(modifier = Modifier.height(32.dp))
                Text(
                    text = stringResource(id = R.string.connecting),
                    color = connectingGold,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun ConnectingStatePreview() {
    TalriRelTheme {
        // Fills the preview area so the centred content can be checked at full size.
        ConnectingState(
            modifier = Modifier
                .fillMaxSize(),
            onCancelClick = {}
        )
    }
}
