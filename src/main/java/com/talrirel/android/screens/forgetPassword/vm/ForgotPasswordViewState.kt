/*
 * Immutable state for this screen, holding the typed email; it defaults to an empty string, so the
 * field starts blank.
 */
package com.talrirel.android.screens.forgetPassword.vm

import com.talrirel.android.viewModel.UiViewState

data class ForgotPasswordViewState(
    val email: String = ""
) : UiViewState
