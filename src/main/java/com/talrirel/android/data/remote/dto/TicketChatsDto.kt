/*
 * Serializable ticket chat page: chat list plus its pagination info.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TicketChatsDto(
    val data: List<TicketChatDto>,
    val pagination: TicketChatPaginationDto
)
