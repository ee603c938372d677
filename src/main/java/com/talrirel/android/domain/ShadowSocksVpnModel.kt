/*
 * Holds one Shadowsocks server's connection and display fields, and converts them into the item
 * used by the server list UI.
 */
package com.talrirel.android.domain

import com.talrirel.android.screens.servers.composable.ServerItemData

data class ShadowSocksVpnModel(
    val uid: String,
    val address: String,
    val password: String,
    val method: String,
    val port: String,
    val location: String,
    val flag: String,
    val notRandomable: Boolean,
    val searchParams: String,
) {
    /**
     * Password, method, port and notRandomable are not passed on, and the fifth argument is always
     * false.
     */
    fun toUiServerModel(isStreamServer: Boolean) = ServerItemData(
        uid,
        location,
        address,
        flag,
        false,
        isStreamServer,
        searchParams
    )
}
