/*
 * Decodes the pagination block of a chat list response, mapping its snake_case JSON keys onto
 * camelCase properties.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is absent.
 */
@Serializable
data class ChatMetaData(
    @SerialName("current_page") val currentPage: Int,
    val from: Int,
    @SerialName("last_page") val lastPage: Int,
    @SerialName("per_page") val perPage: Int,
    val to: Int,
    val total: Int,
    @SerialName("unseen_count") val unseenCount: Int
)
