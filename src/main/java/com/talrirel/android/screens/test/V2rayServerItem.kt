/*
 * Renders the item at an index as a TestServer row, with a click handler built from the view model
 * and that server.
 */
package com.talrirel.android.screens.test

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.domain.V2rayVpnModel
import com.talrirel.android.vpn.TalriRelViewModel

internal class V2rayServerItem(
  private val items: List<Any?>,
  private val vpn: TalriRelViewModel,
) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    // Every item must be a V2rayVpnModel; any other type, including null, throws here.
    val server = items[index] as V2rayVpnModel
    // Remembering on vpn and server reuses the handler until either one changes.
    TestServer(
      location = server.location,
      flag = server.flag,
      uid = server.uid,
      onClick = remember(vpn, server) { ConnectV2ray(vpn, server) },
    )
  }
}
