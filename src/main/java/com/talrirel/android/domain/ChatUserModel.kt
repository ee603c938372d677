/*
 * Holds a chat user's name and an avatar value that may be null.
 */
package com.talrirel.android.domain

data class ChatUserModel(
    val name: String,
    val avatar: String?
)
