/*
 * Paging state for ticket chats; nothing ties a null lastChatId to hasMorePage.
 */
package com.talrirel.android.domain

data class TicketChatPaginationModel(
    val lastChatId: Int?,
    val hasMorePage: Boolean
)
