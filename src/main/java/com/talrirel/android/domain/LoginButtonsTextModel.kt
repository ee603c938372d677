/*
 * Holds four login button texts, each defaulting to empty when omitted.
 */
package com.talrirel.android.domain

data class LoginButtonsTextModel(
    val loginWithEmail: String = "",
    val loginWithGoogle: String = "",
    val loginWithApple: String = "",
    val continueAsGuest: String = ""
)
