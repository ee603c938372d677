/*
 * Decodes a referral menu payload; every field is required, and the JSON key referral_text fills
 * referralText.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReferralMenuDto(
    val title1: String,
    val title2: String,
    val code: String,
    val message: String,
    @SerialName("referral_text") val referralText: String,
)
