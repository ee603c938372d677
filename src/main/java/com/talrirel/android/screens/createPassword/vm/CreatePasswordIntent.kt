/*
 * User events on the create-password screen. The class is sealed, so a Kotlin when over these four
 * cases can be checked for exhaustiveness.
 */
package com.talrirel.android.screens.createPassword.vm

import com.talrirel.android.viewModel.UiIntent

sealed class CreatePasswordIntent : UiIntent {
    data class OnPasswordChange(val value: String) : CreatePasswordIntent()
    data object OnPasswordVisibilityChange : CreatePasswordIntent()
    data object OnBackClick : CreatePasswordIntent()
    data object OnContinueClick : CreatePasswordIntent()
}
