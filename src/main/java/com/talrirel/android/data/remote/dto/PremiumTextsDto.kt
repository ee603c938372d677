/*
 * Maps premium text JSON, renaming snake_case keys to camelCase properties.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so any missing key makes decoding fail.
 */
@Serializable
data class PremiumTextsDto(
    @SerialName("head_title") val headTitle: String,
    @SerialName("cta_title") val ctaTitle: String,
    @SerialName("second_title") val secondTitle: String,
    val type: String,
    @SerialName("video_url") val videoUrl: String,
    @SerialName("reasons_to_buy") val reasonsToBuy: List<String>
)
