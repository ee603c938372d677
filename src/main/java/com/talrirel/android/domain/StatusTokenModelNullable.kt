/*
 * Holds a status string and a token that may be null.
 */
package com.talrirel.android.domain

data class StatusTokenModelNullable(
    val status: String,
    val token: String?,
) {
    /**
     * Exact, case-sensitive match, so "OK" or " ok" counts as not successful.
     */
    fun isSuccess(): Boolean = status == "ok"

}
