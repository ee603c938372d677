/*
 * One-off OTP screen events: a toast, whose Int messageRes is required and message text optional,
 * or the splash worker run.
 */
package com.talrirel.android.screens.otp.vm

import com.talrirel.android.viewModel.UiAction

sealed class OTPAction: UiAction {
    data class ShowToast(
        val message: String? = null,
        val messageRes: Int,
    ) : OTPAction()

    data object RunGetSplashWorker : OTPAction()
}
