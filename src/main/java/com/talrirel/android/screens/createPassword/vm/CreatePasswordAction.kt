/*
 * One-off create-password screen actions: a single ShowToast carrying its message.
 */
package com.talrirel.android.screens.createPassword.vm

import com.talrirel.android.viewModel.UiAction

sealed class CreatePasswordAction : UiAction {
    data class ShowToast(val message: String) : CreatePasswordAction()
}
