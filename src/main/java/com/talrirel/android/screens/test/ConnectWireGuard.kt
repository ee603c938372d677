/*
 * Holds the view model and one WireGuardVpnModel; each click reads isConnected then and, only when
 * false, hands the model to connect as TalriRel.VPNConfig.WireGuard.
 */
package com.talrirel.android.screens.test

import com.talrirel.android.domain.WireGuardVpnModel
import com.talrirel.android.vpn.TalriRelViewModel
import com.talrirel.android.vpn.core.TalriRel

/**
 * Click handler that connects with this WireGuard model unless already connected.
 */
class ConnectWireGuard(
  private val vpn: TalriRelViewModel,
  private val model: WireGuardVpnModel,
) : () -> Unit {
  override fun invoke() {
    // While connected, a click does nothing; it never replaces the active connection.
    if (!vpn.isConnected()) {
      vpn.connect(TalriRel.VPNConfig.WireGuard(model))
    }
  }
}
