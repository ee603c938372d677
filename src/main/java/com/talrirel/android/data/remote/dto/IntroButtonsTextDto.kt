/*
 * Serializable intro button labels: the JSON key "continue" fills continueText, and any absent key
 * decodes as an empty string.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IntroButtonsTextDto(
    @SerialName("continue")
    val continueText: String = "",
    val skip: String = "",
    val next: String = ""
)
