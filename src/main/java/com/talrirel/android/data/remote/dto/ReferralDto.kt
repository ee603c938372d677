/*
 * Decodes referral JSON into a nested menu plus four snake_case text fields.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Without defaults, every key must be present or decoding fails.
 */
@Serializable
data class ReferralDto(
    val menu: ReferralMenuDto,
    @SerialName("menu_title") val menuTitle: String,
    @SerialName("page_title") val pageTitle: String,
    @SerialName("page_description") val pageDescription: String,
    @SerialName("refer_text") val referText: String,
)
