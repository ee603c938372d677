/*
 * Serializable holder of text lines, prices and two optional links; absent keys decode to empty
 * lists or null, and textLines reads key text_lines.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResellerDto(
    @SerialName("text_lines") val textLines: List<String> = emptyList(),
    val prices: List<String> = emptyList(),
    val whatsapp: TextLinkDto? = null,
    val telegram: TextLinkDto? = null
)
