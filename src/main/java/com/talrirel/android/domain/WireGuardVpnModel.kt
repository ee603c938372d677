package com.talrirel.android.domain

import com.talrirel.android.screens.servers.composable.ServerItemData

data class WireGuardVpnModel(
    val uid: String,
    val configDetail: String,
    val location: String,
    val notRandomable: Boolean?,
    val flag: String,
    val serverInfo: WireGuardServerInfoModel,
    val searchParams: String
) {
    /**
     * Maps to the list row: the interface address fills ipPortNumber, ping starts false, and
     * searchParams becomes serverType.
     */
    fun toUiServerModel(isStreamServer:Boolean): ServerItemData {
        return ServerItemData(
            uid = uid,
            location = location,
            ipPortNumber = serverInfo.wireGuardInterface.address,
            flag = flag,
            isPing = false,
            isStreamServer = isStreamServer,
            serverType = searchParams
        )
    }
}
