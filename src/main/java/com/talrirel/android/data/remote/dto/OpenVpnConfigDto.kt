/*
 * Serializable version and body strings; search_params is optional and decodes to null when
 * missing.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OpenVpnConfigDto(
    val version: String,
    val body: String,
    @SerialName("search_params") val searchParams: String? = null
)
