/*
 * Serializable ticket chat entry; every field is required and none has a default.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketChatDto(
    val id: Int,
    @SerialName("is_sent_by_user") val isSentByUser: Int,
    val type: String,
    val body: String,
    val created: String,
)
