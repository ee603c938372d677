/*
 * Backs the About screen. It fills account details and legal links from stored splash data, and it
 * turns screen intents into navigation, dialog toggles or one-off actions. It also runs account
 * deletion and purchase restore. The splash collector in init writes the two link fields that the
 * privacy and terms intents later send. restorePurchase starts a server restore and a Play history
 * fetch side by side, and only the history path toggles isInRestoring.
 */
package com.talrirel.android.screens.about

import androidx.lifecycle.viewModelScope
import com.talrirel.android.BuildConfig
import com.talrirel.android.R
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.AnalyticsReporterWorker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class AboutViewModel : BaseViewModel<AboutViewState, AboutIntent, AboutAction>(), KoinComponent {

    private val dataStore: MenaDataStore by inject()
    private val api: MenaRepository by inject()

    /**
     * Written only by the splash collector, so a link tap before the first non-null splash sends
     * whatever value is held at that moment.
     */
    private var termOfUseLink = ""
    private var privacyPolicyLink = ""

    init {
        viewModelScope.launch {
            // Collects for the life of viewModelScope, so each later splash emission refreshes the
            // state again; null emissions are skipped and keep earlier values.
            dataStore.getSplash().collect {
                if (it != null) {
                    privacyPolicyLink = it.privacyPolicyLink
                    termOfUseLink = it.termsAndConditionsLink
                    val remainTitle = it.account?.remainTitle
                    // The copy below passes its arguments by position, so it depends on the
                    // parameter order of AboutViewState; swapping two String fields there would
                    // mix up email, user name and version without a compile error.
                    val value = viewState.value
                    // email, user name, app version, dialog and loading flags unchanged, remaining title
                    publishViewState(
                        value.copy(
                            it.email ?: "--",
                            (it.account?.userName) ?: "--",
                            BuildConfig.VERSION_NAME,
                            value.showDeleteAccountDialog,
                            value.isInRestoring,
                            remainTitle,
                        ),
                    )
                }
            }
        }
    }

    override val initialState: AboutViewState
        get() = AboutViewState()

    /**
     * Back and delete confirmation run inside viewModelScope; the other intents update state or
     * send an action synchronously.
     */
    override fun onIntent(intent: AboutIntent) {
        when (intent) {
            AboutIntent.OnBackClick -> {
                viewModelScope.launch {
                    router.popBackStack()
                }
            }

            AboutIntent.OnDeleteAccountClick -> {
                publishViewState(viewState.value.copy(showDeleteAccountDialog = true))
            }

            AboutIntent.OnPrivacyPolicyClick -> {
                sendAction(AboutAction.OpenWeb(privacyPolicyLink))
            }

            AboutIntent.OnTermsOfUserClick -> {
                sendAction(AboutAction.OpenWeb(termOfUseLink))
            }

            AboutIntent.OnDismissDeleteAccountDialog -> publishViewState(viewState.value.copy(showDeleteAccountDialog = false))
            AboutIntent.OnConfirmDeleteAccountDialog -> {
                viewModelScope.launch {
                    val result = api.deleteAccount()
                    // Goes to login only once the deletion succeeded; on failure the dialog closes
                    // and the error is shown here.
                    result.err?.let {
                        publishViewState(viewState.value.copy(showDeleteAccountDialog = false))
                        val (message, messageId) = resolveErrorMessage(it)
                        sendAction(AboutAction.ShowToast(message, messageId ?: R.string.unknownError))
                        return@launch
                    }
                    // Only reached when err is null; the back stack is cleared before Login, so
                    // back cannot return to this screen.
                    router.gotoAndClearBackStack(MenaScreens.ClearBackStack(MenaScreens.Login(isForceLogin = true)))
                }
            }
        }
    }

    /**
     * Starts two restores at once: a server-side restore in its own coroutine, and a Play purchase
     * history fetch. Only the history path clears isInRestoring.
     */
    fun restorePurchase(manager: PurchaseHistoryManager) {
        // Reported on every tap, before either restore starts.
        AnalyticsReporterWorker.reportRestorePurchaseClick()
        viewModelScope.launch {
            // Runs concurrently with the history fetch; its outcome never changes isInRestoring
            // and shows no toast.
            restoreNonGooglePurchase()
        }
        // Cleared by restoreGooglePurchase, by an empty history, or by onError.
        publishViewState(viewState.value.copy(isInRestoring = true))

        manager.startFetching(
            onPurchaseHistoryFetched = { list ->
                viewModelScope.launch {
                    // Only the first history record is sent to the server; the rest only appear in
                    // the log.
                    if (list.isNotEmpty()) {
                        val first = list.firstOrNull()
                        if (first != null) {
                            Timber.i("first result +${first.toString()},\n Products ${first.products.firstOrNull()}")
                            Timber.i("all results +${first},\n Products ${first.products}")
                            restoreGooglePurchase(
                                first.purchaseToken,
                                first.products.firstOrNull() ?: ""
                            )
                        }
                        Timber.i("History result +${list}")
                    } else {
                        publishViewState(viewState.value.copy(isInRestoring = false))
                        sendAction(
                            AboutAction.ShowToast("You don’t have any active purchases in your history.", null),
                        )
                    }
                }
            },
            onError = {
                publishViewState(viewState.value.copy(isInRestoring = false))
                sendAction(AboutAction.ShowToast(null, R.string.unknownError))
            },
        )
    }

    private suspend fun restoreNonGooglePurchase() {
        val result = api.restorePurchase()

        val data = result.data
        // The reload runs only when data exists, isOk holds and reloadSplash is exactly 1; a
        // missing result, an error or any other value ends silently.
        if (data != null && data.isOk && data.reloadSplash == 1) {
            sendAction(AboutAction.RunGetSplashWorker)
        }
    }

    private suspend fun restoreGooglePurchase(purchaseToken: String, productId: String) {
        val result = api.restorePurchaseGoogle(purchaseToken, productId)
        // Cleared as soon as the server call returns, before the result is checked, so success and
        // failure both end the loading state.
        publishViewState(viewState.value.copy(isInRestoring = false))

        // data and err are checked separately, so a result carrying both would show two toasts.
        result.data?.let {
            if (!it.isSuccess) {
                sendAction(
                    AboutAction.ShowToast(
                        it.message,
                        if (it.message.isNullOrEmpty()) R.string.unknownError else null,
                    ),
                )
            } else {
                sendAction(AboutAction.RunGetSplashWorker)
                // The success toast follows the splash reload action by 500 ms.
                delay(500)
                sendAction(AboutAction.ShowToast(null, R.string.purchaseRestoredSuccessMessage))
            }
            Timber.i("restore purchase result ${result.data}")
        }

        result.err?.let {
            // Any error shows the generic message, whatever err contains.
            sendAction(AboutAction.ShowToast(null, R.string.unknownError))
        }
    }
}
