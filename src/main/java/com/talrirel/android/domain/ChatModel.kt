/*
 * Immutable chat entry whose type is an enum; fromStringType turns a raw string into it and sends
 * anything unrecognised to UNKNOWN.
 */
package com.talrirel.android.domain

data class ChatModel(
    val isSendByViewer: Int,
    val chatId: Int,
    val sender: ChatUserModel,
    val receiver: ChatUserModel,
    val type: Type,
    val body: String,
    val url: String,
    val seenByReceiver: Int,
    val sendTimestamp: Long
) {

    companion object {
        /**
         * Compares against each constant's value exactly, so "photo" gives PHOTO but "Photo" gives
         * UNKNOWN.
         */
        fun fromStringType(type: String): Type =
            when (type) {
                Type.LINK.value -> Type.LINK
                Type.PHOTO.value -> Type.PHOTO
                Type.TEXT.value -> Type.TEXT
                else -> Type.UNKNOWN
            }
    }

    enum class Type(val value: String) {
        LINK("link"),
        PHOTO("photo"),
        TEXT("text"),
        UNKNOWN("unknown")
    }
}
