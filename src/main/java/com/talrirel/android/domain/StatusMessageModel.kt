/*
 * Holds a response status and optional message; success means the status is exactly "ok".
 */
package com.talrirel.android.domain

data class StatusMessageModel(
    val status: String,
    val message: String?,
) {
    val isSuccess: Boolean
        get() = status == "ok"
}
