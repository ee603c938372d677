/*
 * Holds the server list payload decoded with kotlinx.serialization, grouping endpoints by
 * protocol, mostly with a separate streaming list beside each.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServersDto(
    val cisco: List<CiscoDto>,
    @SerialName("cisco_streaming")
    val ciscoStreaming: List<CiscoDto>? = null,
    @SerialName("openvpn_udp")
    val openvpnUdpAndroid: List<OpenVpnDto>,
    @SerialName("openvpn_udp_streaming")
    val openvpnUdpAndroidStreaming: List<OpenVpnDto>? = null,
    @SerialName("openvpn_tcp")
    val openvpnTcpAndroid: List<OpenVpnDto>,
    @SerialName("openvpn_tcp_streaming")
    val openvpnTcpAndroidStreaming: List<OpenVpnDto>? = null,
    @SerialName("open_vpn_configs")
    val openVpnConfigs: List<OpenVpnConfigDto>,
    val wireguard: List<WireGuardVpnDto>,
    @SerialName("wireguard_streaming")
    val wireguardStreaming: List<WireGuardVpnDto>? = null,
    val shadowsocks: List<ShadowSocksVpnDto>,
    @SerialName("shadowsocks_streaming")
    val shadowsocksStreaming: List<ShadowSocksVpnDto>? = null,
    val v2ray: List<V2rayVpnDto>,
    @SerialName("v2ray_streaming")
    val v2rayStreaming: List<V2rayVpnDto>? = null
)
