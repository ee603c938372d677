/*
 * Draws the connected state as a tappable circle in the center of the area the caller's modifier
 * sets out, with a power icon, a connected label and the elapsed connection time, all in
 * connectedGreen. A tap anywhere inside the circle calls onDisconnectClick. The elapsed time is
 * read from rememberVpnViewModel() on each recomposition.
 */
package com.talrirel.android.screens.home.composable.states.active.connectState

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talrirel.android.R
import com.talrirel.android.ui.theme.connectedGreen
import com.talrirel.android.vpn.rememberVpnViewModel

@Composable
fun ConnectedState(
    modifier: Modifier,
    onDisconnectClick: () -> Unit,
) {
    val animatedProgress = remember { Animatable(0f) }

    // Keying on Unit runs this once when ConnectedState enters the composition, moving the value
    // from 0 to 0.3 over 1000 ms at constant speed. It does not restart on recomposition.
    LaunchedEffect(Unit) {
        animatedProgress.animateTo(
            targetValue = 0.3f,
            animationSpec = tween(1000, easing = LinearEasing),
        )
    }

    // The Box takes the caller's modifier, so the caller decides the size of the area the circle
    // is centered in.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Modifier order matters. Padding first keeps 32 dp of space outside the circle, and
        // aspectRatio(1f) makes the rest square so CircleShape is round. Clipping before clickable
        // keeps both the touch area and the ripple inside the circle.
        Column(
            modifier = Modifier
                .padding(32.dp)
                .aspectRatio(1f)
                .clip(CircleShape)
                .clickable { onDisconnectClick() }
                .align(Alignment.Center)
                .border(16.dp, connectedGreen, CircleShape)
                .background(Color.Black.copy(alpha = 0.1f)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_power),
                contentDescription = "",
                tint = connectedGreen
            )
            // The spacer puts 16 dp between the icon and the label.
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.connected),
                color = connectedGreen,
                fontWeight = FontWeight.Bold
            )
            // The time since the connection came up, "HH:MM:SS", ticking once a second.
            Text(text = rememberVpnViewModel().connectedTime.value, color = connectedGreen)
        }
    }
}

@Preview
@Composable
private fun ConnectedStatePreview() {
}
