/*
 * Holds one WireGuard server entry decoded from JSON, mapping snake_case keys to properties and
 * nesting its server info.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only notRandomable and searchParams may be missing from the JSON; they then decode as null.
 */
@Serializable
data class WireGuardVpnDto(
    val uid: String,
    @SerialName("config_detail") val configDetail: String,
    val location: String,
    @SerialName("not_randomable") val notRandomable: Boolean? = null,
    val flag: String,
    @SerialName("server_info") val serverInfo: WireGuardServerInfoDto,
    @SerialName("search_params") val searchParams: String? = null
)
