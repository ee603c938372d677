/*
 * Sealed set of user events this screen sends: back and continue clicks, and email edits that
 * carry the field's new text value.
 */
package com.talrirel.android.screens.forgetPassword.vm

import com.talrirel.android.viewModel.UiIntent

sealed class ForgotPasswordIntent : UiIntent {

    data object OnBackClick : ForgotPasswordIntent()

    data class OnEmailChange(
        val value: String,
    ) : ForgotPasswordIntent()

    data object OnContinueClick : ForgotPasswordIntent()

}
