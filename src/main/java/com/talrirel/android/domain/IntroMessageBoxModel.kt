/*
 * Holds one intro message box's message and icon strings, serializable through
 * kotlinx.serialization.
 */
package com.talrirel.android.domain

import kotlinx.serialization.Serializable

@Serializable
data class IntroMessageBoxModel(
    val message: String,
    val icon: String,
)
