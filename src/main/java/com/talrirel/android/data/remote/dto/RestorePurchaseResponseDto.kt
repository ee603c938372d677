/*
 * Serializable reply holding a status string and an integer.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RestorePurchaseResponseDto(
    val status: String,
    @SerialName("reload_splash")
    val reloadSplash: Int
)
