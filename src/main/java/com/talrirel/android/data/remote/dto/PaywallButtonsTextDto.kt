/*
 * Holds one language's call-to-action and skip labels; absent fields decode as empty strings.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaywallButtonsTextDto(
    val cta: String = "",
    val skip: String = ""
)
