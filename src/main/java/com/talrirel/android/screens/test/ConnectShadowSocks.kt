/*
 * Holds the view model and one ShadowSocksVpnModel; each click reads isConnected at that moment
 * and only when false passes the model to connect as TalriRel.VPNConfig.ShadowSocks.
 */
package com.talrirel.android.screens.test

import com.talrirel.android.domain.ShadowSocksVpnModel
import com.talrirel.android.vpn.TalriRelViewModel
import com.talrirel.android.vpn.core.TalriRel

/**
 * Click handler that connects with this ShadowSocks model unless already connected.
 */
class ConnectShadowSocks(
  private val vpn: TalriRelViewModel,
  private val model: ShadowSocksVpnModel,
) : () -> Unit {
  override fun invoke() {
    // While connected, a click does nothing; it never replaces the active connection.
    if (!vpn.isConnected()) {
      vpn.connect(TalriRel.VPNConfig.ShadowSocks(model))
    }
  }
}
