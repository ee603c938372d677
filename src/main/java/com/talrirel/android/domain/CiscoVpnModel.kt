/*
 * Holds one VPN server entry and converts it into a server list item.
 */
package com.talrirel.android.domain

import com.talrirel.android.screens.servers.composable.ServerItemData

data class CiscoVpnModel(
    val uid: String,
    val address: String,
    val address2: String,
    val location: String,
    val ip: String,
    val flag: String,
    val notRandomable: Boolean,
    val searchParams: String
) {
    /**
     * Copies uid, location, ip, flag and searchParams in order, passing false fifth; address,
     * address2 and notRandomable are dropped.
     */
    fun toUiServerModel(isStreamServer: Boolean) = ServerItemData(
        uid,
        location,
        ip,
        flag,
        false,
        isStreamServer,
        searchParams
    )
}
