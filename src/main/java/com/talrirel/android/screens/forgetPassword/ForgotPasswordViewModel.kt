/*
 * Keeps the email typed on the forgot-password screen and handles that screen's intents. Back pops
 * the navigation stack, continue opens the OTP screen with the current email, and each email
 * change publishes a copy of the state holding the new value. Navigation runs in viewModelScope
 * coroutines, while state updates happen right away on the calling thread.
 */
package com.talrirel.android.screens.forgetPassword

import androidx.lifecycle.viewModelScope
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.screens.forgetPassword.vm.ForgotPasswordAction
import com.talrirel.android.screens.forgetPassword.vm.ForgotPasswordIntent
import com.talrirel.android.screens.forgetPassword.vm.ForgotPasswordViewState
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch

class ForgotPasswordViewModel : BaseViewModel<ForgotPasswordViewState, ForgotPasswordIntent, ForgotPasswordAction>(){
    /**
     * The getter builds a new default state on every read, not one shared instance.
     */
    override val initialState: ForgotPasswordViewState get() {
        return  ForgotPasswordViewState()
    }

    override fun onIntent(intent: ForgotPasswordIntent) {
        when(intent){
            ForgotPasswordIntent.OnBackClick -> {
                viewModelScope.launch {
                    router.popBackStack()
                }
            }
            ForgotPasswordIntent.OnContinueClick -> {
                viewModelScope.launch {
                    // The email is read when the coroutine runs, so it is the latest value
                    // published through OnEmailChange.
                    router.goto(MenaScreens.OTP(viewState.value.email))
                }
            }
            is ForgotPasswordIntent.OnEmailChange -> publishViewState(viewState.value.copy(email = intent.value))
        }

    }
}
