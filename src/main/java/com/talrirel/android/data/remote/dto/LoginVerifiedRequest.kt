/*
 * Request body pairing an email with an identity token for serialization.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginVerifiedRequest(
    val email: String,
    val identityToken: String
)
