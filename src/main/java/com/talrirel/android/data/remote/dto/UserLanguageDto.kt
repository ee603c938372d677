/*
 * Serializable holder for a single preferred-language string, written to and read from the JSON
 * key preferred_language.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserLanguageDto(
    @SerialName("preferred_language")
    val preferredLanguage: String
)
