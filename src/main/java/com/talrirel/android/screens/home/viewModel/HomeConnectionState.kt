/*
 * Models the three VPN connection states the home screen can show.
 */
package com.talrirel.android.screens.home.viewModel

sealed class HomeConnectionState {
    data object Connecting : HomeConnectionState()
    data class Connected(val connectedTime: Long) : HomeConnectionState()
    /**
     * Only Disconnected carries the remaining-days and subscription-status strings.
     */
    data class Disconnected(
        val remainingDays: String,
        val subscriptionStatus: String,
    ) : HomeConnectionState()
}
