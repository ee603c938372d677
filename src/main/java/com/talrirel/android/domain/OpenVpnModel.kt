/*
 * Maps one server entry to a server-list UI item.
 */
package com.talrirel.android.domain

import com.talrirel.android.screens.servers.composable.ServerItemData

data class OpenVpnModel(
    val uid: String,
    val address: String,
    val location: String,
    val ip: String,
    val flag: String,
    val notRandomable: Boolean?,
    val configVersion: String?,
    val searchParams: String,
) {
    fun toUiServerModel(isStreamServer: Boolean): ServerItemData {
        // Arguments are positional: address, notRandomable and configVersion are dropped, the
        // fifth is always false, and the stream flag comes from the caller.
        return ServerItemData(
            uid,
            location,
            ip,
            flag,
            false,
            isStreamServer,
            searchParams
        )
    }
}
