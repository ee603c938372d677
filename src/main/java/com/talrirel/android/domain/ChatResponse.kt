/*
 * Immutable value bundling a status string, a ChatModel list and a ChatMetaDataModel.
 */
package com.talrirel.android.domain

data class ChatResponse(
    val status: String,
    val chats: List<ChatModel>,
    val meta: ChatMetaDataModel
)
