/*
 * Maps the snake_case paging keys onto camelCase properties; each field has no default, so a
 * missing key fails decoding.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketsPaginationDto(
    @SerialName("current_page") val currentPage: Int,
    @SerialName("per_page") val perPage: Int,
    @SerialName("last_page") val lastPage: Int,
    val total: Int
)
