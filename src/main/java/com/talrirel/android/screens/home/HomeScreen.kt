/*
 * Hosts the home screen and links the home view model with the VPN view model in both directions.
 * One-off actions from the home model call VPN connect or disconnect, or show toasts. Each change
 * in VPN status goes back to the home model as an intent. The home model's view state picks one of
 * three content views, and their clicks return to the model as intents. Background workers are
 * started once when the screen first composes.
 */
package com.talrirel.android.screens.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talrirel.android.screens.home.composable.states.NotActiveScreen
import com.talrirel.android.screens.home.composable.states.active.ActiveScreen
import com.talrirel.android.screens.home.composable.states.expired.ExpiredAccountView
import com.talrirel.android.screens.home.viewModel.HomeAction
import com.talrirel.android.screens.home.viewModel.HomeContentState
import com.talrirel.android.screens.home.viewModel.HomeIntent
import com.talrirel.android.utils.RatingDialog
import com.talrirel.android.utils.toast
import com.talrirel.android.vpn.core.TalriRel
import com.talrirel.android.vpn.rememberVpnViewModel
import com.talrirel.android.worker.AdsIdSyncWorker
import com.talrirel.android.worker.AnalyticsReporterWorker
import com.talrirel.android.worker.GetUnseensWorker
import com.talrirel.android.worker.RevenueCatIdSyncWorker
import timber.log.Timber

@Composable
fun HomeScreen(modifier: Modifier, model: HomeViewModel = viewModel()) {
    val vpn = rememberVpnViewModel()
    val context = LocalContext.current

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportHomeVisit()
        AdsIdSyncWorker.checkToSync()
        RevenueCatIdSyncWorker.checkToSync()
        GetUnseensWorker.run()
    }

    // Abort a pending connection attempt when the screen leaves composition
    DisposableEffect(Unit) {
        onDispose {
            // Only an attempt still in progress is cancelled; an established connection stays up
            // when the screen is left.
            if (vpn.state.value == TalriRel.Status.CONNECTING) {
                vpn.disconnect()
            }
        }
    }

    LaunchedEffect(Unit) {
        // collect suspends for the life of the effect, so actions are handled only while the
        // screen is composed and stop when it leaves.
        model.actions.collect {
            when (it) {
                is HomeAction.ConnectVpn -> vpn.connect(it.config)
                HomeAction.Disconnect -> vpn.disconnect()
                is HomeAction.Toast -> {
                    // A toast action may carry a resource id, a literal message, both or neither.
                    // Each one present shows its own toast, so both gives two toasts and neither
                    // gives none.
                    it.messageRes?.let { res ->
                        context.toast(res)
                    }

                    it.message?.let { message ->
                        context.toast(message)
                    }
                }
            }
        }
    }

    val vpnState = vpn.state
    // The effect restarts only when the status value changes. For example, a move from CONNECTING
    // to CONNECTED sends StateConnected once.
    LaunchedEffect(key1 = vpnState.value) {
        Timber.i("Vpn State collected in main ${vpn.state.value}")
        when (vpn.state.value) {
            TalriRel.Status.NOT_CONNECTED -> model.sendIntent(HomeIntent.StateNotConnected)
            TalriRel.Status.CONNECTED -> model.sendIntent(HomeIntent.StateConnected)
            TalriRel.Status.CONNECTING -> model.sendIntent(HomeIntent.StateConnecting)
        }
    }

    // Offered by the VPN view model on the step into CONNECTED.
    if (vpn.showRatingDialog.value) {
        RatingDialog(onDismiss = { vpn.dismissRatingDialog() }, onRate = { vpn.rateApp() })
    }

    val state = model.viewState.value.state
    Box(modifier = modifier.padding(bottom = 80.dp), contentAlignment = Alignment.TopStart) {
        // Active is passed whole with five callbacks in this order: server list, protocol,
        // connect, cancel connecting, disconnect.
        when (state) {
            is HomeContentState.Active -> ActiveScreen(
                state,
                { model.sendIntent(HomeIntent.OnServerListClick) },
                { model.sendIntent(HomeIntent.OnProtocolClick) },
                { model.sendIntent(HomeIntent.OnConnectClick) },
                { model.sendIntent(HomeIntent.OnCancelConnectingClick) },
                { model.sendIntent(HomeIntent.OnDisconnectClick) }
            )
            is HomeContentState.NotActive -> NotActiveScreen(state.videoLink) {
                // NotActive and Expired both send their single action to the model as OpenPaywall.
                model.sendIntent(
                    HomeIntent.OpenPaywall
                )
            }
            HomeContentState.Expired -> ExpiredAccountView {
                model.sendIntent(
                    HomeIntent.OpenPaywall
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HomeScreenPrev() {
    // Relies on the default model argument, so the preview builds a HomeViewModel through
    // viewModel().
    HomeScreen(Modifier.fillMaxSize())
}
