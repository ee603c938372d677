/*
 * Serializable request body carrying only an email address.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginWithEmailRequest(
    val email: String
)
