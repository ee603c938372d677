/*
 * Serializable intro message made of a status, a type and a list of boxes, all required when
 * decoding.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class IntroMessageDto(
    val status: String,
    val boxes: List<IntroMessageBoxDto>,
    val type: String
)
