/*
 * Lists the home screen's UiIntent inputs: user taps on server list, protocol, login, connect,
 * disconnect, cancel, paywall or privacy policy, and connection-state updates.
 */
package com.talrirel.android.screens.home.viewModel

import com.talrirel.android.viewModel.UiIntent

sealed class HomeIntent : UiIntent {

    data object OnServerListClick : HomeIntent()
    data object OnProtocolClick : HomeIntent()
    data object OnLoginClick : HomeIntent()
    data object OnDisconnectClick : HomeIntent()
    data object OnConnectClick : HomeIntent()
    data object OnCancelConnectingClick : HomeIntent()
    object OpenPaywall : HomeIntent()
    data object OnViewPrivacyPolicy : HomeIntent()

    /**
     * These three report the VPN's current state rather than a user tap.
     */
    data object StateConnected : HomeIntent()
    data object StateConnecting : HomeIntent()
    data object StateNotConnected : HomeIntent()
}
