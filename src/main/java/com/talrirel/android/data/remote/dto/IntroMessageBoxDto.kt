/*
 * Serializable intro message box; decoding fails unless both message and icon are present.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class IntroMessageBoxDto(
    val message: String,
    val icon: String
)
