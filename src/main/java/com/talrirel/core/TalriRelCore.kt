package com.talrirel.core

import android.content.Context

/**
 * Settings of the tunnel core. With setSocksEnabled on, the SOCKS proxy (SocksServer, run by the
 * V2ray VPN service) logs the addresses to connect to; the choice is kept in SharedPreferences and
 * read back by init().
 */
object TalriRelCore {
    private const val PREFS_NAME = "talrirel_core"
    private const val SOCKS_ENABLED_KEY = "socks_enabled"
    const val SOCKS_PORT = 10808

    @Volatile
    private var socksEnabled = false

    fun init(context: Context) {
        socksEnabled = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(SOCKS_ENABLED_KEY, false)
    }

    fun isSocksEnabled(): Boolean = socksEnabled

    fun setSocksEnabled(context: Context, enabled: Boolean) {
        socksEnabled = enabled
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(SOCKS_ENABLED_KEY, enabled)
            .apply()
    }
}
