/*
 * Lists the home screen's one-shot UiAction values: show a toast, connect with a VPN config, or
 * disconnect.
 */
package com.talrirel.android.screens.home.viewModel

import androidx.annotation.StringRes
import com.talrirel.android.viewModel.UiAction
import com.talrirel.android.vpn.core.TalriRel

sealed class HomeAction : UiAction {

    /**
     * Both fields are nullable, and nothing here requires either one to be set.
     */
    data class Toast(val message: String?, @param:StringRes val messageRes: Int?) :
        HomeAction()

    data class ConnectVpn(val config: TalriRel.VPNConfig) : HomeAction()
    data object Disconnect : HomeAction()
}
