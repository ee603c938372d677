/*
 * Draws the home screen's active state: a world-map backdrop that follows the theme, with the
 * logo, the connection control and a server and protocol selector card over it. ActiveScreen reads
 * everything it shows from the HomeContentState.Active snapshot and forwards every tap to the
 * caller. The connection state and the connect, cancel and disconnect callbacks go to
 * ConnectState. The card's taps go to onServerListClick and its button's taps to onProtocolClick.
 */
package com.talrirel.android.screens.home.composable.states.active

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil3.compose.rememberAsyncImagePainter
import com.talrirel.android.R
import com.talrirel.android.screens.home.composable.states.active.connectState.ConnectState
import com.talrirel.android.screens.home.viewModel.HomeContentState
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.darkSurface

@Composable
fun ActiveScreen(
    data: HomeContentState.Active,
    onServerListClick: () -> Unit,
    onProtocolClick: () -> Unit,
    onConnectClick: () -> Unit,
    onCancelConnectClick: () -> Unit,
    onDisconnectClick: () -> Unit
) {
    // This Box and the ConstraintLayout below are both emitted straight into the caller's layout,
    // so the map sits behind the controls only if that parent overlaps its children. The 100dp
    // bottom padding shifts the centred map upward.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 100.dp),
        contentAlignment = Alignment.Center
    ) {
        // The dark or light map is chosen from LocalMenaDarkTheme. A null contentDescription keeps
        // this decorative image out of accessibility output.
        Image(
            painter = painterResource(
                if (LocalMenaDarkTheme.current) R.drawable.world_map_art else R.drawable.world_map_art_light
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop
        )
    }

    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // These four references are the anchors used below. Each one is bound once through
        // constrainAs, and the others link to it by name.
        val (logo, animationRef, connectText, serverSelect) = createRefs()

        Image(
            painter = painterResource(R.drawable.app_logo_name),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(logo) {
                    top.linkTo(parent.top)
                    centerHorizontallyTo(parent)
                }
                .fillMaxWidth(.4f)
                .padding(top = 32.dp),
            contentScale = ContentScale.FillWidth,
        )

        // ConnectState receives two modifiers, so its animation and its text are placed as
        // separate children of this ConstraintLayout. The animation is a square 70% of the width,
        // centred both ways. The text hangs from animationRef's bottom, so it moves with the
        // animation.
        ConnectState(
            animationModifier = Modifier
                .fillMaxWidth(.7f)
                .aspectRatio(1f)
                .constrainAs(animationRef) {
                    centerVerticallyTo(parent)
                    centerHorizontallyTo(parent)
                },
            textModifier = Modifier
                .constrainAs(connectText) {
                    top.linkTo(animationRef.bottom)
                    centerHorizontallyTo(parent)
                }
                .padding(top = 28.dp),
            state = data.connectionState,
            onConnectClick = onConnectClick,
            onCancelConnectClick = onCancelConnectClick,
            onDisconnectClick = onDisconnectClick
        )

        // The card is pinned 16dp above the bottom and linked to both sides, which centres it. The
        // padding applied after constrainAs insets it 16dp from each edge. Its border is 1dp only
        // in the light theme. Because contentColor is transparent, the Text inside sets its own
        // colour.
        Card(
            onClick = { onServerListClick() },
            modifier = Modifier
                .constrainAs(serverSelect) {
                    bottom.linkTo(parent.bottom, 16.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(horizontal = 16.dp),
            colors = CardColors(
                containerColor = if (LocalMenaDarkTheme.current) darkSurface else Color.White,
                contentColor = Color.Transparent,

                disabledContainerColor = Color.Transparent,
                disabledContentColor = Color.Transparent
            ),
            border = BorderStroke(
                width = if (LocalMenaDarkTheme.current) 0.dp else 1.dp,
                color = Color(0x2EB4B4B4)
            )
        ) {
            Row(
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty image string falls back to the ic_global drawable. Any other value is
                // handed to Coil, which loads it asynchronously.
                Image(
                    painter = if (data.selectedServer.image.isEmpty()) {
                        painterResource(R.drawable.ic_global)
                    } else {
                        rememberAsyncImagePainter(data.selectedServer.image)
                    },
                    contentDescription = "",
                    modifier = Modifier
                        .size(42.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )

                // weight(1f) gives this column all the width left in the row, which pushes the
                // protocol button to the far end.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // An empty server title is replaced by the selectServer string. The text
                    // colour is picked per theme because the card's content colour is transparent.
                    Text(
                        text = data.selectedServer.title.ifEmpty { stringResource(R.string.selectServer) },
                        color = if (LocalMenaDarkTheme.current) Color.White else Color.Black
                    )
                }

                Button(
                    onClick = { onProtocolClick() }
                ) {
                    // selectedProtocol.title is passed to stringResource, so it holds a string
                    // resource id, not display text.
                    Text(text = stringResource(data.selectedProtocol.title))
                }
            }
        }
    }
}
