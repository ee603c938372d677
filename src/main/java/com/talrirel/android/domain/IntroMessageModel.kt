/*
 * Serializable intro message carrying a status, a type and its boxes in list order.
 */
package com.talrirel.android.domain

import kotlinx.serialization.Serializable

@Serializable
data class IntroMessageModel(
    val status: String,
    val boxes: List<IntroMessageBoxModel>,
    val type: String
)
