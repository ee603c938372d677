package com.talrirel.android.screens.test

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.domain.V2rayVpnModel
import com.talrirel.android.vpn.TalriRelViewModel

/**
 * Renders one V2ray server row of a lazy list.
 */
internal class V2rayServerItem(
  private val items: List<Any?>,
  private val vpn: TalriRelViewModel,
) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    val item = items[index]
    // Every element must be a V2rayVpnModel; anything else throws ClassCastException.
    val device = item as V2rayVpnModel
    // Remembering on vpn and device reuses the handler until either one changes.
    TestServer(
      location = device.location,
      flag = device.flag,
      uid = device.uid,
      onClick = remember(vpn, device) { ConnectV2ray(vpn, device) },
    )
  }
}
