/*
 * Decodes a whole chat list response: a status string, the chats and their pagination metadata.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChatResponseDto(
    val status: String,
    val chats: List<ChatDto>,
    val meta: ChatMetaData
)
