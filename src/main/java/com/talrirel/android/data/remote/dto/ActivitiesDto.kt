/*
 * Kotlinx-serialized activities payload: two styled titles, image, date, message and a linked
 * button; the JSON key "video_url" fills videoUrl.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivitiesDto(
    val title1: TextColorDto,
    val title2: TextColorDto,
    val image: String,
    @SerialName("video_url") val videoUrl: String,
    val date: String,
    val message: String,
    val button: TextLinkDto
)
