/*
 * Describes one ticket as decoded from JSON, with its chats nested inside.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The timestamps stay as raw strings, and closedAt accepts JSON null.
 */
@Serializable
data class TicketDetailsDto(
    val id: Int,
    val subject: String,
    val status: String,
    @SerialName("open_at") val openAt: String,
    @SerialName("closed_at") val closedAt: String?,
    val chats: TicketChatsDto
)
