/*
 * Turns screen intents into either a new view state or a navigation call. Password text and
 * visibility edits copy the current viewState value and publish that copy. Back and continue
 * clicks launch coroutines in viewModelScope that call the router.
 */
package com.talrirel.android.screens.createPassword

import androidx.lifecycle.viewModelScope
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.screens.createPassword.vm.CreatePasswordAction
import com.talrirel.android.screens.createPassword.vm.CreatePasswordIntent
import com.talrirel.android.screens.createPassword.vm.CreatePasswordViewState
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch

class CreatePasswordViewModel : BaseViewModel<CreatePasswordViewState, CreatePasswordIntent, CreatePasswordAction>() {

    override val initialState: CreatePasswordViewState = CreatePasswordViewState()

    override fun onIntent(intent: CreatePasswordIntent) {
        when (intent) {
            is CreatePasswordIntent.OnPasswordChange -> publishViewState(viewState.value.copy(password = intent.value))

            // The flag is flipped from its current value, so two visibility intents in a row bring
            // it back to where it started.
            CreatePasswordIntent.OnPasswordVisibilityChange -> publishViewState(
                viewState.value.copy(passwordVisibility = !viewState.value.passwordVisibility)
            )

            CreatePasswordIntent.OnBackClick -> viewModelScope.launch { router.popBackStack() }
            CreatePasswordIntent.OnContinueClick -> viewModelScope.launch { router.goto(MenaScreens.SetNewPasswordDone) }
        }
    }

}
