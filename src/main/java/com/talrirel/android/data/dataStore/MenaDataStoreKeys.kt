/*
 * Holds string key names for stored protocol, server and splash values.
 */
package com.talrirel.android.data.dataStore

object MenaDataStoreKeys {
    const val PROTOCOL = "protocol"
    const val SERVER = "server"
    const val SPLASH = "splash"
    const val REVENUECAT_USER_IDS = "revenuecat_user_ids"
    /**
     * For example, "UDP" gives "protocol_udp", so every casing maps to one key.
     */
    fun getProtocolKey(protocol: String) = "protocol_${protocol.lowercase()}"
}
