/*
 * Carries the result of a referral code check.
 */
package com.talrirel.android.domain

data class ReferralValidateResponse(
    val status: String,
    val isCodeValid: String? = null,
    val message: String? = null
) {
    /**
     * Success needs status "ok" and isCodeValid "1"; a null isCodeValid fails.
     */
    val isSuccess: Boolean get() = status == "ok" && isCodeValid == "1"
}
