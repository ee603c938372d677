/*
 * Serializable payload pairing a receipt data string with an item id.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RestorePurchaseRequestDto(
    val receiptData: String,
    val itemId: String
)
