/*
 * Picks which body the home screen shows: not active with a video link, expired, or active with
 * the chosen server, protocol and connection state.
 */
package com.talrirel.android.screens.home.viewModel

import com.talrirel.android.screens.protocol.viewmodel.ProtocolType
import com.talrirel.android.screens.servers.composable.ServerItemData

sealed class HomeContentState {

    data class NotActive(val videoLink: String) : HomeContentState()

    data object Expired : HomeContentState()
    /**
     * remainingDays and subscriptionStatus appear both here and inside Disconnected, and nothing
     * links them, so an update must set both copies.
     */
    data class Active(
        val selectedServer: ServerItemData = ServerItemData(
            "0", "", "", "", false, false, ""
        ),
        val selectedProtocol: ProtocolType = ProtocolType.CISCO,
        val connectionState: HomeConnectionState = HomeConnectionState.Disconnected(
            remainingDays = "", subscriptionStatus = ""
        ),
        val remainingDays: String,
        val subscriptionStatus: String,
    ) : HomeContentState() {
        companion object {
            /**
             * Relies on every default: a placeholder server with id "0" and blank fields, CISCO,
             * and empty text throughout.
             */
            val Empty = Active(
                remainingDays = "",
                subscriptionStatus = ""
            )
        }
    }
}
