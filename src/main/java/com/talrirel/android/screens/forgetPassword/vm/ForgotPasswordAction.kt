/*
 * Sealed set of one-shot effects for this screen; ShowToast carries the message text to show.
 */
package com.talrirel.android.screens.forgetPassword.vm

import com.talrirel.android.viewModel.UiAction

sealed class ForgotPasswordAction : UiAction {
    data class ShowToast(val message: String) : ForgotPasswordAction()
}
