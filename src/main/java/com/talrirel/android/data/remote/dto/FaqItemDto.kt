/*
 * Holds one question and its answer, both non-null strings that kotlinx.serialization requires
 * when decoding.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FaqItemDto(
    val question: String,
    val answer: String,
)
