/*
 * Pairs text with a color string; decoding fails if either is missing.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TextColorDto(
    val text: String,
    val color: String,
)
