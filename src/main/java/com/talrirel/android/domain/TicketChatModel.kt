/*
 * One chat entry of a ticket; the sender flag is an Int, not a Boolean.
 */
package com.talrirel.android.domain

data class TicketChatModel(
    val id: Int,
    val isSentByUser: Int,
    val type: String,
    val body: String,
    val created: String
)
