/*
 * Kept as a class so a row can remember one handler instance; the connection check happens at
 * click time, and the model goes to connect wrapped in TalriRel.VPNConfig.Cisco.
 */
package com.talrirel.android.screens.test

import com.talrirel.android.domain.CiscoVpnModel
import com.talrirel.android.vpn.TalriRelViewModel
import com.talrirel.android.vpn.core.TalriRel

/**
 * Click handler that connects with this Cisco model unless already connected.
 */
class ConnectCiscoVpn(
  private val vpn: TalriRelViewModel,
  private val model: CiscoVpnModel,
) : () -> Unit {
  override fun invoke() {
    // While connected, a click does nothing; it never switches to this model.
    if (!vpn.isConnected()) {
      vpn.connect(TalriRel.VPNConfig.Cisco(model))
    }
  }
}
