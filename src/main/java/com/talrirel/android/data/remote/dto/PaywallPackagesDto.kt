package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The paywall's packages per language. Each language defaults to an empty list, so omitted keys still
 * decode.
 */
@Serializable
data class PaywallPackagesDto(
    val en: List<String> = emptyList(),
    val ar: List<String> = emptyList(),
    val nl: List<String> = emptyList()
)
