/*
 * Lists the events the register screen sends to RegisterViewModel.onIntent: field edits and
 * visibility toggles carry a RegisterType naming the field, while the click events carry no data.
 */
package com.talrirel.android.screens.register.vm

import androidx.compose.runtime.Stable
import com.talrirel.android.viewModel.UiIntent

@Stable
sealed class RegisterIntent : UiIntent {
    data class OnValueChange(val value : String , val type : RegisterType) : RegisterIntent()
    data class TogglePasswordVisibility(val type : RegisterType) : RegisterIntent()
    data object OnSignupClick : RegisterIntent()
    data object OnLoginWithGoogleClick : RegisterIntent()
    data object OnLoginClick : RegisterIntent()
    data object OnBackClick : RegisterIntent()

}
