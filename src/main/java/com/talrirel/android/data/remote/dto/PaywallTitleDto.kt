/*
 * Holds title text per language code; each is empty when the payload omits it.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaywallTitleDto(
    val en: String = "",
    val ar: String = "",
    val nl: String = ""
)
