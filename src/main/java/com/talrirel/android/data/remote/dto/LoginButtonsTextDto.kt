/*
 * Carries login button labels decoded from JSON, mapping snake_case keys onto properties.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each label defaults to empty, so absent keys decode without error.
 */
@Serializable
data class LoginButtonsTextDto(
    @SerialName("login_with_email") val loginWithEmail: String = "",
    @SerialName("login_with_google") val loginWithGoogle: String = "",
    @SerialName("login_with_apple") val loginWithApple: String = "",
    @SerialName("continue_as_guest") val continueAsGuest: String = ""
)
