/*
 * Serializable body pairing an email with a code, which is encoded under the name otp.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OTPRequest(
    val email: String,
    @SerialName("otp") val otpCode: String
)
