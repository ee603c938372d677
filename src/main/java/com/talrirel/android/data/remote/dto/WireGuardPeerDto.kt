/*
 * Holds one WireGuard peer's keys, endpoint and allowed IPs; no field has a default, so decoding
 * fails if any key is absent.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WireGuardPeerDto(
    @SerialName("public_key") val publicKey: String,
    @SerialName("pre_shared_key") val preSharedKey: String,
    val endpoint: String,
    @SerialName("allowed_ips") val allowedIps: String,
)
