/*
 * Holds one V2rayVpnModel for a row; on click, isConnected is read then, and connect receives the
 * model wrapped as TalriRel.VPNConfig.V2ray.
 */
package com.talrirel.android.screens.test

import com.talrirel.android.domain.V2rayVpnModel
import com.talrirel.android.vpn.TalriRelViewModel
import com.talrirel.android.vpn.core.TalriRel

/**
 * Click handler that connects with this V2ray model unless already connected.
 */
class ConnectV2ray(
  private val vpn: TalriRelViewModel,
  private val model: V2rayVpnModel,
) : () -> Unit {
  override fun invoke() {
    // While connected, a click does nothing; it never switches to this model.
    if (!vpn.isConnected()) {
      vpn.connect(TalriRel.VPNConfig.V2ray(model))
    }
  }
}
