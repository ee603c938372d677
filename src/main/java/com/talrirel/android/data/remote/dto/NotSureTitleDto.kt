/*
 * Serializable title holding en, ar and nl text; each field is optional when decoding.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NotSureTitleDto(
    val en: String = "",
    val ar: String = "",
    val nl: String = ""
)
