/*
 * Describes one Shadowsocks server record for kotlinx.serialization; two fields read snake_case
 * JSON keys.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only searchParams may be missing from the JSON; it then becomes null.
 */
@Serializable
data class ShadowSocksVpnDto(
    val uid: String,
    val address: String,
    val password: String,
    val method: String,
    val port: String,
    val location: String,
    val flag: String,
    @SerialName("not_randomable") val notRandomable: Boolean,
    @SerialName("search_params") val searchParams: String? = null,
)
