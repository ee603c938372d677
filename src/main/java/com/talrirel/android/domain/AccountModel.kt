package com.talrirel.android.domain

/**
 * The user's subscription account. userName and password are also the VPN credentials.
 */
data class AccountModel(
    val isExpired: Boolean,
    val isVip: Boolean,
    val userName: String,
    val password: String,
    val remainTitle: String?,
    val pastPercent: String,
    val expireAt: String? = null,
    val hadSubscriptionBefore: Boolean = false
)
