/*
 * A class rather than a lambda, so a row can remember one instance; isConnected is read when
 * clicked, and the model is wrapped in TalriRel.VPNConfig.OpenVPN before connect.
 */
package com.talrirel.android.screens.test

import com.talrirel.android.domain.OpenVpnModel
import com.talrirel.android.vpn.TalriRelViewModel
import com.talrirel.android.vpn.core.TalriRel

/**
 * Click handler that connects with this OpenVPN model unless already connected.
 */
class ConnectOpenVpn(
  private val vpn: TalriRelViewModel,
  private val model: OpenVpnModel,
) : () -> Unit {
  override fun invoke() {
    // While connected, a click does nothing; it never switches to this model.
    if (!vpn.isConnected()) {
      vpn.connect(TalriRel.VPNConfig.OpenVPN(model))
    }
  }
}
