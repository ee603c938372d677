/*
 * Carries a status string and an optional code that is null when absent.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StatusCodeDto(
    val status: String,
    val code: String? = null,
)
