/*
 * Drives the one-time-code screen: the view state holds the typed code and a loading flag, and a
 * continue tap sends the email and that code to verifyEmailOTP. On success it stores the token and
 * login flags, fires the splash and ignite workers, then opens Home through gotoAndClearBackStack.
 * A refused code or an error becomes a toast. Loading is flipped on before the request and flipped
 * back in whichever result branch runs.
 */
package com.talrirel.android.screens.otp

import androidx.lifecycle.viewModelScope
import com.talrirel.android.R
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.dto.OTPRequest
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.screens.otp.vm.OTPAction
import com.talrirel.android.screens.otp.vm.OTPIntent
import com.talrirel.android.screens.otp.vm.OTPViewState
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.UserIgniteInitWorker
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * openFromIntro only decides whether a successful login is also reported through logUserIgnite.
 */
class OTPViewModel(
    private val email: String,
    private val openFromIntro: Boolean = false,
) : BaseViewModel<OTPViewState, OTPIntent, OTPAction>(),
    KoinComponent {

    private val api: MenaRepository by inject()
    private val dataStore: MenaDataStore by inject()
    override val initialState = OTPViewState()

    override fun onIntent(intent: OTPIntent) {
        when (intent) {
            OTPIntent.OnBackClick -> viewModelScope.launch {
                router.popBackStack()
            }


            is OTPIntent.OnCodeChange -> publishViewState(viewState.value.copy(code = intent.value))

            OTPIntent.OnContinueClick -> {
                // A request still on its way is the only one: a second tap or Enter sends nothing.
                if (viewState.value.isLoading) return
                toggleLoading()
                viewModelScope.launch {

                    // The code is read from the current state when the coroutine runs, so the
                    // latest OnCodeChange is the one sent.
                    val results = api.verifyEmailOTP(OTPRequest(email, viewState.value.code))

                    results.data?.let {
                        toggleLoading()
                        if (!it.isSuccess) {
                            sendAction(
                                OTPAction.ShowToast(
                                    it.message,
                                    R.string.unknownError,
                                )
                            )
                        } else {
                            // Token and login flags are written before the workers run and
                            // navigation starts.
                            dataStore.saveToken(it.token!!)
                            dataStore.setUserLogin(true)
                            dataStore.setUserMustBeForceLogin(false)
                            sendAction(OTPAction.RunGetSplashWorker)
                            if (openFromIntro) {
                                api.logUserIgnite("email", "login")
                            }
                            UserIgniteInitWorker.run("otp", true)
                            router.gotoAndClearBackStack(MenaScreens.ClearBackStack(MenaScreens.Home))
                        }
                    }

                    results.err?.let {
                        toggleLoading()
                        // The error resolves to a message and an optional string resource, and a
                        // missing resource falls back to unknownError.
                        val err = resolveErrorMessage(it)
                        sendAction(
                            OTPAction.ShowToast(
                                err.first,
                                err.second ?: R.string.unknownError,
                            )
                        )
                    }
                }
            }

        }
    }

    /**
     * This flips the flag instead of setting it, so calls must pair up: false to true on the tap,
     * then true to false in the result branch.
     */
    private fun toggleLoading() {
        publishViewState(viewState.value.copy(isLoading = !viewState.value.isLoading))
    }

}
