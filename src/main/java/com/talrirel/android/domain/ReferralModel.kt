/*
 * Groups a referral menu with the page titles, description and refer text.
 */
package com.talrirel.android.domain

data class ReferralModel(
    val menu: ReferralMenuModel,
    val menuTitle: String,
    val pageTitle: String,
    val pageDescription: String,
    val referText: String
)
