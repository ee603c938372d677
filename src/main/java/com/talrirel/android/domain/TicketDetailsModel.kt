/*
 * Ticket fields plus its chats page; closedAt may be null, openAt may not.
 */
package com.talrirel.android.domain

data class TicketDetailsModel(
    val id: Int,
    val subject: String,
    val status: String,
    val openAt: String,
    val closedAt: String?,
    val chats: TicketChatsModel
)
