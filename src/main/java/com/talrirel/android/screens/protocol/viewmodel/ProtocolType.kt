/*
 * Enumerates the selectable protocols and pairs each with a string resource for its title and a
 * data-store key.
 */
package com.talrirel.android.screens.protocol.viewmodel

import com.talrirel.android.R
import com.talrirel.android.data.dataStore.MenaDataStoreKeys

/**
 * title holds a resource id, not text. key comes from MenaDataStoreKeys.getProtocolKey applied to
 * a fixed literal, so renaming a constant leaves its key unchanged.
 */
enum class ProtocolType(val title: Int, val key: String) {
    CISCO(R.string.ciscoVpn, MenaDataStoreKeys.getProtocolKey("cisco")),
    OPENVPN_UDP(R.string.openvpnUdp, MenaDataStoreKeys.getProtocolKey("openvpn_udp")),
    OPENVPN_TCP(R.string.openvpnTcp, MenaDataStoreKeys.getProtocolKey("openvpn_tcp")),
    WIREGUARD(R.string.wireguardVpn, MenaDataStoreKeys.getProtocolKey("wireguard")),
    SHADOWSOCKS(R.string.shadowsocksVpn, MenaDataStoreKeys.getProtocolKey("shadowsocks")),
    V2RAY(R.string.v2rayVpn, MenaDataStoreKeys.getProtocolKey("v2ray"))
}
