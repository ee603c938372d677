/*
 * Constants read by V2rayVpnService when it starts SocksServer alongside the core.
 */
package com.talrirel.core

/**
 * Settings of the tunnel core: the port of the SOCKS proxy (SocksServer, run by the V2ray VPN
 * service), and whether that proxy logs the addresses to connect to, which nothing in the app turns on.
 */
object TalriRelCore {
    const val SOCKS_PORT = 10808

    fun isSocksEnabled(): Boolean = false
}
