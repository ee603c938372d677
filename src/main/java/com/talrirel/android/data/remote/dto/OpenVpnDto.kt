/*
 * Describes one server entry decoded from JSON by kotlinx.serialization, with snake_case keys
 * mapped onto three optional fields.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three nullable fields default to null, so JSON without those keys still decodes, while the
 * five plain string fields must be present.
 */
@Serializable
data class OpenVpnDto(
    val uid: String,
    val address: String,
    val location: String,
    val ip: String,
    val flag: String,
    @SerialName("not_randomable") val notRandomable: Boolean? = null,
    @SerialName("config_version") val configVersion: String? = null,
    @SerialName("search_params") val searchParams: String? = null,
)
