/*
 * Serializable request body that pairs an action string with a LogUserIgniteParamsDto payload.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LogUserIgniteRequestDto(
    val action: String,
    val params: LogUserIgniteParamsDto,
)
