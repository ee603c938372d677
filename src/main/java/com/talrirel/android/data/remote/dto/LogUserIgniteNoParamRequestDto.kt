/*
 * Serializable action request whose params list defaults to empty when not supplied.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LogUserIgniteNoParamRequestDto(
    val action: String,
    val params: List<String> = emptyList()
)
