/*
 * Serializable record of a language's name and iso string, via kotlinx.serialization.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LanguageDto(
    val name: String,
    val iso: String
)
