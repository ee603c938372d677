package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO for Cisco
 */
@Serializable
data class CiscoDto(
    val uid: String,
    val address: String,
    val address2: String,
    val location: String,
    val ip: String,
    val flag: String,
    @SerialName("not_randomable")
    val notRandomable: Boolean,
    @SerialName("search_params")
    val searchParams: String? = null
)
