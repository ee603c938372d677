/*
 * User inputs the OTP screen accepts: continue and back clicks, plus each code edit carrying its
 * String value.
 */
package com.talrirel.android.screens.otp.vm

import com.talrirel.android.viewModel.UiIntent

sealed class OTPIntent : UiIntent {
    data object OnContinueClick : OTPIntent()
    data object OnBackClick : OTPIntent()
    data class OnCodeChange(val value: String) : OTPIntent()
}
