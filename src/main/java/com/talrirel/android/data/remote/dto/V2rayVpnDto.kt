/*
 * Carries one VPN entry for kotlinx.serialization; every field except searchParams must be present
 * for decoding to succeed.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing search_params key decodes as null.
 */
@Serializable
data class V2rayVpnDto(
    val uid: String,
    val type: String,
    val link: String,
    val location: String,
    val flag: String,
    @SerialName("not_randomable")
    val notRandomable: Boolean,
    @SerialName("search_params")
    val searchParams: String? = null
)
