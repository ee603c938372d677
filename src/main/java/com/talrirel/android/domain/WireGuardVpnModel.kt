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
     * Maps to the list row: the interface address fills ip, favorite starts false, and
     * searchParams is kept.
     */
    fun toUiServerModel(isStreamServer:Boolean): ServerItemData {
        return ServerItemData(
            id = uid,
            title = location,
            ip = serverInfo.wireGuardInterface.address,
            image = flag,
            isFavorite = false,
            isStreamServer = isStreamServer,
            searchParams = searchParams
        )
    }
}
