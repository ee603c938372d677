/*
 * Picks the home connection view for the current state (Disconnected, Connecting or Connected) and
 * passes each view its modifiers and the one callback its button needs.
 */
package com.talrirel.android.screens.home.composable.states.active.connectState

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.talrirel.android.screens.home.viewModel.HomeConnectionState

import timber.log.Timber

@Composable
fun ConnectState(
    animationModifier: Modifier,
    textModifier: Modifier,
    state: HomeConnectionState,
    onConnectClick: () -> Unit,
    onCancelConnectClick: () -> Unit,
    onDisconnectClick: () -> Unit,
) {
    // The Timber calls run during composition, so each recomposition logs again, not only a state
    // change.
    when (state) {
        is HomeConnectionState.Disconnected -> {
            Timber.i("Home VS is Disconnected")
            // Only this branch uses textModifier and the state value; the others get the animation
            // modifier and one callback.
            DisconnectedState(
                animationModifier = animationModifier,
                textModifier = textModifier,
                data = state,
                onConnectClick = onConnectClick,
            )
        }

        // Connecting is matched by equality, not by type, so only that single value takes this
        // branch; its view gets the cancel callback.
        HomeConnectionState.Connecting -> {
            Timber.i("Home VS is Connecting")
            ConnectingState(
                animationModifier,
                onCancelConnectClick,
            )
        }

        is HomeConnectionState.Connected -> {
            Timber.i("Home VS is Connected")
            // Connected gets only the disconnect callback; the connect and cancel callbacks go
            // unused here.
            ConnectedState(
                animationModifier,
                onDisconnectClick,
            )
        }
    }
}
