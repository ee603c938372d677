/*
 * Holds the referral menu's titles, code, message and referral text as immutable strings.
 */
package com.talrirel.android.domain

data class ReferralMenuModel(
    val title1: String,
    val title2: String,
    val code: String,
    val message: String,
    val referralText: String
)
