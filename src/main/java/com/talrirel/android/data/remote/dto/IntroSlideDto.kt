/*
 * One intro slide; id, text and image have no defaults, so decoding requires all three.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class IntroSlideDto(
    val id: String,
    val text: String,
    val image: String
)
