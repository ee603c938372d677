/*
 * Holds an immutable snapshot of the register form, with five text fields that start empty and two
 * password visibility flags that start hidden; updates replace it through copy.
 */
package com.talrirel.android.screens.register.vm

import androidx.compose.runtime.Stable
import com.talrirel.android.viewModel.UiViewState

@Stable
data class RegisterViewState(

    val firstName : String ="",
    val lastName : String ="",
    val email : String ="",
    val password : String ="",
    val passwordConfirm : String ="",


    val passwordVisible : Boolean =false,
    val passwordConfirmVisible : Boolean =false
) :  UiViewState
