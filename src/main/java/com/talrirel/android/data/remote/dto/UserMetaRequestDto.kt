/*
 * Serializable pair of title and value strings; without SerialName, the property names are also
 * the JSON keys.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserMetaRequestDto(
    val title: String,
    val value: String,
)
