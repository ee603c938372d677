/*
 * Result of a restore purchase request.
 */
package com.talrirel.android.domain

data class RestorePurchaseResponseModel(
    val status: String,
    val reloadSplash: Int
) {
    /**
     * Set once at construction by an exact, case-sensitive match against "ok".
     */
    val isOk = status == "ok"
}
