/*
 * Describes one chat message in JSON, mapping its snake_case keys to properties with nested sender
 * and receiver users.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only url may be absent; any other missing key fails decoding.
 */
@Serializable
data class ChatDto(
    @SerialName("is_send_by_viewer") val isSendByViewer: Int,
    @SerialName("chat_id") val chatId: Int,
    @SerialName("sender") val sender: ChatUserDto,
    @SerialName("receiver") val receiver: ChatUserDto,
    @SerialName("type") val type: String,
    @SerialName("url") val url: String? = null,
    @SerialName("body") val body: String,
    @SerialName("seen_by_receiver") val seenByReceiver: Int,
    @SerialName("send_timestamp") val sendTimestamp: Long
)
