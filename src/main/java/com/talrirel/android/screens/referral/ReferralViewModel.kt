/*
 * Drives the referral screen: on creation it fills the referral texts from stored splash data,
 * then turns each user intent into either a new view state or a one-off action. Every update
 * copies the current viewState value, so fields the update leaves alone keep their last published
 * values. Validation trims the entered code, then wraps the use case call between two loading-flag
 * updates.
 */
package com.talrirel.android.screens.referral

import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.usecase.ActivationCodeUseCase
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import timber.log.Timber

class ReferralViewModel : BaseViewModel<ReferralViewState, ReferralIntent, ReferralAction>() {

    private val dataStore by inject<MenaDataStore>()
    private val activationCodeUseCase by inject<ActivationCodeUseCase>()

    init {
        // Collection lasts for the ViewModel's life, so each non-null splash emission overwrites
        // the referral texts; null emissions keep the previous texts.
        viewModelScope.launch {
            dataStore.getSplash().collect {
                if (it != null) {
                    // Copying the current state keeps the typed code and selected tab when splash
                    // data arrives later.
                    val viewState: ReferralViewState = viewState.value.copy(
                        referralCode = it.referral.menu.code,
                        shareCodeText = it.referral.referText,
                        title1 = it.referral.menu.title1,
                        title2 = it.referral.menu.title2,
                        message = it.referral.menu.message

                    )
                    publishViewState(viewState)
                }
            }
        }
    }

    override val initialState: ReferralViewState
        get() = ReferralViewState()

    override fun onIntent(intent: ReferralIntent) {
        when (intent) {
            is ReferralIntent.OnTabButtonClick -> {
                // Only the selected index changes; the tab items stay as in the initial state.
                val viewState: ReferralViewState = viewState.value.copy(
                    tab = viewState.value.tab.copy(selectedItemIndex = intent.index)
                )
                publishViewState(viewState)
            }

            is ReferralIntent.OnEnterReferralCodeChange -> {
                val viewState: ReferralViewState = viewState.value.copy(
                    enterReferralCode = intent.value
                )
                publishViewState(viewState)
            }

            is ReferralIntent.OnShareClick -> {
                // Before any splash emission this sends the empty default text.
                sendAction(ReferralAction.ShareCode(viewState.value.shareCodeText))
            }

            is ReferralIntent.OnCopyCodeClick -> {
                sendAction(ReferralAction.Copy(viewState.value.referralCode))
            }

            is ReferralIntent.OnValidateClick -> {
                viewModelScope.launch {
                    // Trimming makes a code of only spaces, such as "   ", count as empty, so it
                    // gets the toast.
                    val code = viewState.value.enterReferralCode.trim()
                    if (code.isNotEmpty()) {
                        Timber.d("Validating referral code: $code")
                        publishViewState(viewState.value.copy(isLoading = true))
                        activationCodeUseCase.execute(code)
                        // Reads viewState.value again, so changes published during execute are
                        // kept.
                        publishViewState(viewState.value.copy(isLoading = false))
                    } else {
                        publishViewState(viewState.value.copy(isLoading = false))
                        sendAction(ReferralAction.ShowToast("Please enter a referral code"))
                    }
                }
            }

            is ReferralIntent.OnBackClick -> {
                viewModelScope.launch {
                    router.popBackStack()
                }
            }
        }
    }
}
