/*
 * Immutable create-password state; by default the password is empty and hidden.
 */
package com.talrirel.android.screens.createPassword.vm

import com.talrirel.android.viewModel.UiViewState

data class CreatePasswordViewState(
        val password: String = "",
        val passwordVisibility: Boolean = false
) : UiViewState
