/*
 * Holds the server lists for each VPN protocol, each split into a regular and a streaming list,
 * and turns them into UI rows. getAvailableProtocols decides which protocols have any server.
 * checkSelectedProtocol uses that order to keep or replace a saved protocol. checkSelectedServer
 * then keeps or replaces a saved server within the chosen protocol. getServersByProtocol builds
 * the rows shown for one protocol, tagging streaming entries, and both check methods return a
 * CheckResult whose flag tells the caller whether the saved choice must be updated.
 */
package com.talrirel.android.domain

import com.talrirel.android.screens.protocol.viewmodel.ProtocolType
import com.talrirel.android.screens.servers.composable.ServerItemData
import kotlinx.serialization.Serializable

data class ServersModel(
    val cisco: List<CiscoVpnModel>,
    val ciscoStreaming: List<CiscoVpnModel>,
    val openvpnUdpAndroid: List<OpenVpnModel>,
    val openvpnUdpAndroidStreaming: List<OpenVpnModel>,
    val openvpnTcpAndroid: List<OpenVpnModel>,
    val openvpnTcpAndroidStreaming: List<OpenVpnModel>,
    val openVpnConfigs: List<OpenVpnConfigModel>,
    val wireguard: List<WireGuardVpnModel>,
    val wireguardStreaming: List<WireGuardVpnModel>,
    val shadowsocks: List<ShadowSocksVpnModel>,
    val shadowsocksStreaming: List<ShadowSocksVpnModel>,
    val v2ray: List<V2rayVpnModel>,
    val v2rayStreaming: List<V2rayVpnModel>,
) {
    /**
     * A protocol is listed when either of its two lists has servers, and the order is fixed:
     * CISCO, OPENVPN_UDP, OPENVPN_TCP, WIREGUARD, SHADOWSOCKS, V2RAY. checkSelectedProtocol falls
     * back to the first entry, so reordering these checks changes which protocol users get by
     * default.
     */
    fun getAvailableProtocols(): List<ProtocolType> {
        val protocols = mutableListOf<ProtocolType>()
        if (cisco.isNotEmpty() || ciscoStreaming.isNotEmpty()) {
            protocols.add(ProtocolType.CISCO)
        }
        if (openvpnUdpAndroid.isNotEmpty() || openvpnUdpAndroidStreaming.isNotEmpty()) {
            protocols.add(ProtocolType.OPENVPN_UDP)
        }
        if (openvpnTcpAndroid.isNotEmpty() || openvpnTcpAndroidStreaming.isNotEmpty()) {
            protocols.add(ProtocolType.OPENVPN_TCP)
        }
        if (wireguard.isNotEmpty() || wireguardStreaming.isNotEmpty()) {
            protocols.add(ProtocolType.WIREGUARD)
        }
        if (shadowsocks.isNotEmpty() || shadowsocksStreaming.isNotEmpty()) {
            protocols.add(ProtocolType.SHADOWSOCKS)
        }
        if (v2ray.isNotEmpty() || v2rayStreaming.isNotEmpty()) {
            protocols.add(ProtocolType.V2RAY)
        }
        return protocols
    }

    /**
     * Because + binds tighter than the infix to, each branch yields a Pair of the regular rows
     * followed by the streaming rows, and whether the streaming list is non-empty. For example, 2
     * regular and 1 streaming WireGuard servers give 3 rows, the last built with true, paired with
     * true. As an expression with no else, the when must cover every ProtocolType, so a new type
     * needs a branch here.
     */
    fun getServersByProtocol(type: ProtocolType)
            : Pair<List<ServerItemData>, Boolean> {
        return when (type) {
            ProtocolType.CISCO -> {
                cisco.map { it.toUiServerModel(false) } +
                        ciscoStreaming.map { it.toUiServerModel(true) } to ciscoStreaming.isNotEmpty()
            }

            ProtocolType.OPENVPN_UDP -> {
                openvpnUdpAndroid.map { it.toUiServerModel(false) } +
                        openvpnUdpAndroidStreaming.map { it.toUiServerModel(true) } to openvpnUdpAndroidStreaming.isNotEmpty()
            }

            ProtocolType.OPENVPN_TCP -> {
                openvpnTcpAndroid.map { it.toUiServerModel(false) } +
                        openvpnTcpAndroidStreaming.map { it.toUiServerModel(true) } to openvpnTcpAndroidStreaming.isNotEmpty()
            }

            ProtocolType.WIREGUARD -> {
                wireguard.map { it.toUiServerModel(false) } +
                        wireguardStreaming.map { it.toUiServerModel(true) } to wireguardStreaming.isNotEmpty()
            }

            ProtocolType.SHADOWSOCKS -> {
                shadowsocks.map { it.toUiServerModel(false) } +
                        shadowsocksStreaming.map { it.toUiServerModel(true) } to shadowsocksStreaming.isNotEmpty()
            }

            ProtocolType.V2RAY -> {
                v2ray.map { it.toUiServerModel(false) } +
                        v2rayStreaming.map { it.toUiServerModel(true) } to v2rayStreaming.isNotEmpty()
            }
        }
    }

    /**
     * With no servers at all, CISCO is returned with isChanged left at its default of true. A
     * requested protocol that still has servers comes back with isChanged false, and otherwise the
     * first available protocol replaces it. For example, with only WIREGUARD and V2RAY available,
     * a request for CISCO yields WIREGUARD with isChanged true.
     */
    fun checkSelectedProtocol(type: ProtocolType)
            : CheckResult<ProtocolType> {
        val availableProtocols = getAvailableProtocols()
        return if (availableProtocols.isEmpty()) {
            CheckResult(ProtocolType.CISCO)
        } else if (availableProtocols.contains(type)) {
            CheckResult(type, false)
        } else {
            CheckResult(availableProtocols.first())
        }
    }

    // Falls back to the first server of the protocol when the selected one is no longer listed.
    fun checkSelectedServer(
        type: ProtocolType,
        item: ServerItemData,
    ): CheckResult<ServerItemData> {
        // Lookup order is a uid match in the regular list, then in the streaming list, then the
        // first regular server, then the first streaming server, each flagged by the list it came
        // from. If both lists for the protocol are empty, first() throws NoSuchElementException, so
        // this relies on the protocol having servers.
        return when (type) {
            ProtocolType.CISCO -> cisco.firstOrNull { it.uid == item.id }?.toUiServerModel(false)
                ?: ciscoStreaming.firstOrNull { it.uid == item.id }?.toUiServerModel(true)
                ?: cisco.firstOrNull()?.toUiServerModel(false)
                ?: ciscoStreaming.first().toUiServerModel(true)

            ProtocolType.OPENVPN_UDP -> openvpnUdpAndroid.firstOrNull { it.uid == item.id }?.toUiServerModel(false)
                ?: openvpnUdpAndroidStreaming.firstOrNull { it.uid == item.id }?.toUiServerModel(true)
                ?: openvpnUdpAndroid.firstOrNull()?.toUiServerModel(false)
                ?: openvpnUdpAndroidStreaming.first().toUiServerModel(true)

            ProtocolType.OPENVPN_TCP -> openvpnTcpAndroid.firstOrNull { it.uid == item.id }?.toUiServerModel(false)
                ?: openvpnTcpAndroidStreaming.firstOrNull { it.uid == item.id }?.toUiServerModel(true)
                ?: openvpnTcpAndroid.firstOrNull()?.toUiServerModel(false)
                ?: openvpnTcpAndroidStreaming.first().toUiServerModel(true)

            ProtocolType.WIREGUARD -> wireguard.firstOrNull { it.uid == item.id }?.toUiServerModel(false)
                ?: wireguardStreaming.firstOrNull { it.uid == item.id }?.toUiServerModel(true)
                ?: wireguard.firstOrNull()?.toUiServerModel(false)
                ?: wireguardStreaming.first().toUiServerModel(true)

            ProtocolType.SHADOWSOCKS -> shadowsocks.firstOrNull { it.uid == item.id }?.toUiServerModel(false)
                ?: shadowsocksStreaming.firstOrNull { it.uid == item.id }?.toUiServerModel(true)
                ?: shadowsocks.firstOrNull()?.toUiServerModel(false)
                ?: shadowsocksStreaming.first().toUiServerModel(true)

            ProtocolType.V2RAY -> v2ray.firstOrNull { it.uid == item.id }?.toUiServerModel(false)
                ?: v2rayStreaming.firstOrNull { it.uid == item.id }?.toUiServerModel(true)
                ?: v2ray.firstOrNull()?.toUiServerModel(false)
                ?: v2rayStreaming.first().toUiServerModel(true)
        }.let {
            // isChanged is true whenever the returned row's id differs from the requested one,
            // which is how callers learn that the saved server must be replaced.
            CheckResult(it,it.id != item.id)
        }
    }

    @Serializable
    data class CheckResult<T>(
        val selectedItem: T,
        val isChanged: Boolean = true,
    )
}
