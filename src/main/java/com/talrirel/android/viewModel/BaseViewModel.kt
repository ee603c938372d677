/*
 * Screens call sendIntent, which passes straight to the subclass's onIntent. The subclass swaps in
 * a whole new state with publishViewState, which Compose reads through viewState. One-off events
 * go out through sendAction, and state starts from initialState on first access.
 */
package com.talrirel.android.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talrirel.android.R
import com.talrirel.android.navigation.navigator.MenaRouter

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseViewModel<STATE : UiViewState, INTENT: UiIntent, ACTION: UiAction> : ViewModel(),
    KoinComponent {

    val router: MenaRouter by inject()

    /**
     * Lazy so the subclass's initialState is set before it is read; reading it during base
     * construction would see it uninitialized.
     */
    private val _state: MutableState<STATE> by lazy { mutableStateOf(initialState) }
    /**
     * No replay, so an action emitted while nothing collects is lost.
     */
    private val _actions: MutableSharedFlow<ACTION> by lazy { MutableSharedFlow() }

    val viewState: MutableState<STATE>
        get() = _state

    val actions: SharedFlow<ACTION>
        get() = _actions.asSharedFlow()

    protected abstract val initialState: STATE

    protected abstract fun onIntent(intent: INTENT)

    fun sendIntent(intent: INTENT) {
        onIntent(intent)
    }

    fun sendAction(action: ACTION) {
        // Launched because emit suspends, and cancelled with viewModelScope when the view model is
        // cleared.
        viewModelScope.launch {
            _actions.emit(action)
        }
    }

    fun publishViewState(newState: STATE) {
        _state.value = newState
    }

    // Server errors carry their own message; unknown errors fall back to a string resource
    protected fun resolveErrorMessage(err: com.talrirel.android.domain.BaseResult.Error): Pair<String?, Int?> {
        return when (err) {
            is com.talrirel.android.domain.BaseResult.Error.Mena -> Pair(err.message, null)
            is com.talrirel.android.domain.BaseResult.Error.Unknown -> Pair(null, R.string.unknownError)
        }

    }
}
