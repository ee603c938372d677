/*
 * Describes a V2ray server entry and maps it to a ServerItemData for display.
 */
package com.talrirel.android.domain

import com.talrirel.android.screens.servers.composable.ServerItemData

data class V2rayVpnModel(
    val uid: String,
    val type: String,
    val link: String,
    val location: String,
    val flag: String,
    val notRandomable: Boolean,
    val searchParams: String
){
    fun toUiServerModel(isStreamServer:Boolean) : ServerItemData {
        // Drops type and link; the third argument is always empty and the fifth always false.
        return  ServerItemData(uid, location, "",flag,false,isStreamServer, searchParams)
    }
}
