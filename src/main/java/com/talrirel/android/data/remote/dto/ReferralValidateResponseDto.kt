/*
 * Decodes a referral validation reply; only status is required, and a missing is_code_valid or
 * message becomes null.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReferralValidateResponseDto(
    val status: String,
    @SerialName("is_code_valid") val isCodeValid: String? = null,
    val message: String? = null,
)
