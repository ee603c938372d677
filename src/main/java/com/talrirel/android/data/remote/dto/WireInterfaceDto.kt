/*
 * Holds a WireGuard interface's private key and address decoded from JSON; endpoint is read from
 * the key "dnd".
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WireInterfaceDto(
    @SerialName("private_key") val privateKey: String,
    val address: String,
    @SerialName("dnd") val endpoint: String
)
