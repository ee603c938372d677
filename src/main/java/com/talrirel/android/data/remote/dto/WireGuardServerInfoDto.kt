/*
 * Pairs the interface and peer settings for one WireGuard server; JSON "interface" fills
 * wireGuardInterface.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WireGuardServerInfoDto(
    @SerialName("interface") val wireGuardInterface: WireInterfaceDto,
    val peer: WireGuardPeerDto,
)
