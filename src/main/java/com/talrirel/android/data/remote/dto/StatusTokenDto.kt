/*
 * Carries a required status plus an optional token and message, each null when the input omits it.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StatusTokenDto(
    val status: String,
    val token: String? = null,
    val message: String? = null,
)
