/*
 * Declares the one-off actions for the register screen; its single case carries a toast message.
 */
package com.talrirel.android.screens.register.vm

import androidx.compose.runtime.Stable
import com.talrirel.android.viewModel.UiAction

@Stable
sealed class RegisterAction : UiAction {
    data class ShowToast(val message: String) : RegisterAction()
}
