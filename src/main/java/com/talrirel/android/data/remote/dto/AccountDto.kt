/*
 * Maps the account JSON's snake_case keys onto Kotlin properties, and only expireAt and
 * hadSubscriptionBefore have defaults, so they become null when their keys are missing.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * pastPercent and expireAt stay raw strings, and nothing here parses them into numbers or dates.
 */
@Serializable
data class AccountDto(
    @SerialName("is_expired")
    val isExpired: Boolean,
    @SerialName("is_vip")
    val isVip: Boolean,
    @SerialName("username")
    val userName: String,
    val password: String,
    @SerialName("remain_title")
    val remainTitle: String?,
    @SerialName("past_percent")
    val pastPercent: String,
    @SerialName("expire_at")
    val expireAt: String? = null,
    @SerialName("had_subscription_before")
    val hadSubscriptionBefore: Boolean? = null
)
