package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * DTO for chat users
 */
@Serializable
data class ChatUserDto(
    val name: String,
    val avatar: String?
)
