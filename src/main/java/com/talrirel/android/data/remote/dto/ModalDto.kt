/*
 * Holds a modal's content decoded from JSON, with snake_case keys mapped through SerialName.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is absent.
 */
@Serializable
data class ModalDto(
    @SerialName("trigger_event_name") val triggerEventName: String,
    val title: String,
    val description: String,
    @SerialName("image_url") val imageUrl: String,
    @SerialName("video_url") val videoUrl: String,
    val type: String,
)
