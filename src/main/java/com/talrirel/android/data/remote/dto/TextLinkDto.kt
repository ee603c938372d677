/*
 * Pairs text with a link string; decoding fails if either is missing.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TextLinkDto(
    val text: String,
    val link: String,
)
