package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * abTestings is optional in the payload and falls back to the default
 * AbTestingsDto when absent.
 */
@Serializable
data class UserIgniteInitDto(
    val status: String,
    val abTestings: AbTestingsDto = AbTestingsDto(),
)
