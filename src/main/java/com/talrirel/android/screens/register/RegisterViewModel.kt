/*
 * Holds the registration form's state and turns each UI intent into either a state update or a
 * navigation call. Field edits and visibility toggles replace viewState.value with a copy that
 * changes one property, so every other field keeps its value. The signup, login and back intents
 * launch router calls in viewModelScope.
 */
package com.talrirel.android.screens.register

import androidx.lifecycle.viewModelScope
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.screens.register.vm.RegisterAction
import com.talrirel.android.screens.register.vm.RegisterIntent
import com.talrirel.android.screens.register.vm.RegisterType
import com.talrirel.android.screens.register.vm.RegisterViewState
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch

class RegisterViewModel : BaseViewModel<RegisterViewState, RegisterIntent, RegisterAction>() {

    override val initialState: RegisterViewState = RegisterViewState()

    override fun onIntent(intent: RegisterIntent) {
        when (intent) {
            is RegisterIntent.OnValueChange -> {
                viewState.value =
                    when (intent.type) {
                        RegisterType.firstName -> viewState.value.copy(firstName = intent.value)
                        RegisterType.lastName -> viewState.value.copy(lastName = intent.value)
                        RegisterType.email -> viewState.value.copy(email = intent.value)
                        RegisterType.password -> viewState.value.copy(password = intent.value)
                        RegisterType.passwordConfirm -> viewState.value.copy(passwordConfirm = intent.value)
                    }
            }

            is RegisterIntent.TogglePasswordVisibility -> {
                // Only password and passwordConfirm have a visibility flag, so any other type
                // leaves the state unchanged; each toggle flips its flag, so two toggles bring it
                // back.
                viewState.value =
                    when (intent.type) {
                        RegisterType.password -> viewState.value.copy(passwordVisible = !viewState.value.passwordVisible)
                        RegisterType.passwordConfirm -> viewState.value.copy(passwordConfirmVisible = !viewState.value.passwordConfirmVisible)
                        else -> viewState.value
                    }
            }

            is RegisterIntent.OnSignupClick -> {
                // Navigation runs in viewModelScope, so it is cancelled along with the view model,
                // and the OTP screen receives the email held in state.
                viewModelScope.launch {
                    router.goto ( MenaScreens.OTP(viewState.value.email) )
                }
            }

            is RegisterIntent.OnLoginWithGoogleClick -> {
            }

            is RegisterIntent.OnLoginClick -> {
                viewModelScope.launch {
                    router.goto(MenaScreens.Login())
                }
            }
            is RegisterIntent.OnBackClick -> {
                viewModelScope.launch {
                    router.popBackStack()
                }
            }
        }
    }

}
