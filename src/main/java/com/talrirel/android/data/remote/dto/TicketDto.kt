package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A ticket in the tickets list. Like TicketDetailsDto, closed_at must be present but may be null;
 * the remaining keys may be missing.
 */
@Serializable
data class TicketDto(
    val id: Int,
    val subject: String,
    val status: String,
    @SerialName("open_at") val openAt: String,
    @SerialName("closed_at") val closedAt: String?,
    @SerialName("user_id") val userId: Int? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val user: TicketUserDto? = null
)
