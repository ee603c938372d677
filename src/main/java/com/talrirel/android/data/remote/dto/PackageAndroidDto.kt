/*
 * Holds one purchasable package decoded from JSON, with SerialName mapping snake_case keys; no
 * property has a default, so every key must be present.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Prices stay strings, so callers parse them before any arithmetic.
 */
@Serializable
data class PackageAndroidDto(
    @SerialName("is_best_seller") val isBestSeller: Boolean,
    val title: String,
    val unit: String,
    val title3: String,
    val price: String,
    @SerialName("monthly_price") val monthlyPrice: String,
    val currency: String,
    @SerialName("buy_link") val buyLink: String,
    @SerialName("purchase_btn_text") val purchaseBtnText: String,
    val features: List<String>,
    val colors: List<String>
)
