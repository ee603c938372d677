/*
 * Wraps the screen's button text sets; a no-argument construction yields all-empty texts.
 */
package com.talrirel.android.domain

data class LoginScreenModel(
    val buttons: LoginButtonsModel = LoginButtonsModel()
)
