/*
 * Holds a response status with an optional token and message, and success is case-sensitive.
 */
package com.talrirel.android.domain

data class StatusTokenModel(
    val status: String,
    val token: String?,
    val message: String?,
) {
    val isSuccess: Boolean
        get() = status == "ok"
}
