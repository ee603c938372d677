/*
 * Serializable paging info for ticket chats: nullable last chat id and a more-pages flag.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketChatPaginationDto(
    @SerialName("last_chat_id")
    val lastChatId: Int?,
    @SerialName("has_more_page")
    val hasMorePage: Boolean
)
