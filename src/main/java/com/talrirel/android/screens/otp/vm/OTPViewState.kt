/*
 * Immutable OTP screen state, starting with an empty code and loading off.
 */
package com.talrirel.android.screens.otp.vm

import com.talrirel.android.viewModel.UiViewState

data class OTPViewState(
    val code: String = "",
    val isLoading: Boolean = false
) : UiViewState
