/*
 * Handles the paywall screen's payment and restore flows on top of a base view model that turns
 * intents into one-off actions. A successful payment is verified with the server; if verification
 * succeeds, it logs analytics, asks the UI to run the splash worker and then dismisses. The
 * isInPayment flag blocks dismissal while verification is running. A one-time restore check reads
 * the purchase history, sends the first purchase to the server and separately asks the repository
 * for a generic restore; either path can start GetSplashWorker.
 */
package com.talrirel.android.screens.paywall

import androidx.lifecycle.viewModelScope
import com.talrirel.android.R
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.screens.about.PurchaseHistoryManager
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.AnalyticsReporterWorker
import com.talrirel.android.worker.GetSplashWorker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class MenaPaywallVM(val userIgniteAction: String) :
    BaseViewModel<MenaPaywallVS, MenaPaywallIntent, MenaPaywallAction>(), KoinComponent {
    override val initialState: MenaPaywallVS get() {
        return MenaPaywallVS()
    }

    private val mRepo: MenaRepository by inject()
    private val dataStore: MenaDataStore by inject()

    /**
     * True only while verifyPurchase waits for the server. OnDismiss returns early while it is
     * set, so the user cannot close the paywall mid-verification.
     */
    private var isInPayment = false

    override fun onIntent(intent: MenaPaywallIntent) {
        when (intent) {
            is MenaPaywallIntent.OnPaymentSuccess -> {
                verifyPayment(intent.data, intent.pkg)
            }

            is MenaPaywallIntent.OnDismiss -> {
                if (isInPayment)
                    return
                viewModelScope.launch {
                    // Only the "userIgnite" entry value logs a skip event; any other value
                    // dismisses without logging.
                    if (userIgniteAction == "userIgnite") {
                        mRepo.logUserIgniteNoParam("paywallSkip")
                    }
                    sendAction(MenaPaywallAction.Dismiss)
                }
            }
        }
    }

    private fun verifyPayment(purchaseData: String, pkg: String) {
        isInPayment = true
        viewModelScope.launch {
            val res = mRepo.verifyPurchase(purchaseData, "android", pkg)
            // This is cleared before the result is handled, so dismissal works again after either
            // success or error.
            isInPayment = false
            res.data?.let {
                mRepo.logUserIgnite(userIgniteAction, "purchase")
                AnalyticsReporterWorker.reportPurchaseFinished()
                sendAction(MenaPaywallAction.RunSplashWorker)
                // Dismiss is sent 500 ms after RunSplashWorker, so the two actions reach the UI in
                // that order and spaced apart.
                delay(500)
                sendAction(MenaPaywallAction.Dismiss)
            }
            res.err?.let {
                // When the pair has no string resource, the toast falls back to
                // R.string.unknownError.
                val pair = resolveErrorMessage(it)
                sendAction(
                    MenaPaywallAction.Toast(
                        pair.first,
                        pair.second ?: R.string.unknownError
                    )
                )
            }
        }

    }

    fun restorePurchaseCheck(manager: PurchaseHistoryManager) {
        Timber.d("Restore purchase check called")
        viewModelScope.launch {
            // The flag is set only inside restoreGooglePurchase. Until a history entry with a
            // product has been sent, later calls run the whole check again.
            val isFirstRestorePurchaseCalled = dataStore.isFirstRestoreCalled()
            if (isFirstRestorePurchaseCalled) {
                return@launch
            }
            Timber.d("Restore purchase check is first time")
            // Only the first purchase and its first product are used. An empty history, or a first
            // purchase with no products, sends nothing.
            manager.startFetching({
                it.firstOrNull()?.let { purchase ->
                    if (purchase.products.isNotEmpty()) {
                        restoreGooglePurchase(
                            purchase.purchaseToken,
                            purchase.products.firstOrNull() ?: ""
                        )
                    }
                }
            }, {
                Timber.d("Restore purchase check error")
            })
            // This runs whatever the history lookup finds. The splash is reloaded only when the
            // result is ok and reloadSplash equals 1.
            val restoreResult = mRepo.restorePurchase()
            restoreResult.data?.let {
                if (it.isOk) {
                    if (it.reloadSplash == 1) {
                        GetSplashWorker.run("first_time_restore_purchase")
                    }
                }
            }
        }
    }

    private fun restoreGooglePurchase(purchaseToken: String, productId: String) {
        viewModelScope.launch {
            // The flag is written before the network call, so restorePurchaseCheck does not retry
            // even if this restore fails.
            dataStore.setFirstRestoreCalled()
            val res = mRepo.restorePurchaseGoogle(
                purchaseToken,
                productId
            )
            res.data?.let {
                Timber.d("Restore purchase result ${it.toString()}")
                if (it.isSuccess) {
                    GetSplashWorker.run("first_time_restore_purchase")
                }
            }
            res.err?.let {
                Timber.d("Restore purchase result error $it")
            }
        }
    }
}
