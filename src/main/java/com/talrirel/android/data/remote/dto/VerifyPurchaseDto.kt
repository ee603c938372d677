/*
 * Serializable purchase-verification payload; decoding requires all three string fields.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VerifyPurchaseDto(
    val receiptData: String,
    val provider: String,
    val itemId: String
)
