/*
 * Shows a RevenueCat paywall across the whole screen with a close button over its top-end corner,
 * sending user events to a view model and carrying out the one-off actions it emits. A single
 * LaunchedEffect reports the page visit, starts a restore check, then collects the model's actions
 * (dismiss, toast, run the splash worker) for as long as the screen stays in composition. Purchase
 * completions, the paywall's own dismiss request and the close button all become intents sent to
 * the model.
 */
package com.talrirel.android.screens.paywall

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.talrirel.android.screens.about.PurchaseHistoryManager
import com.talrirel.android.utils.toast
import com.talrirel.android.worker.AnalyticsReporterWorker
import com.talrirel.android.worker.GetSplashWorker
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.ui.revenuecatui.Paywall
import com.revenuecat.purchases.ui.revenuecatui.PaywallListener
import com.revenuecat.purchases.ui.revenuecatui.PaywallOptions
import timber.log.Timber

const val Home = "home"

const val UserIgnite = "userIgnite"

const val More = "more"

@Composable
fun MenaPaywall(onDismiss: () -> Unit, openFrom: String) {
    // The factory runs only when no model exists yet for this store owner, so openFrom is read
    // once at creation; a later call with a different openFrom gets the existing model unchanged.
    val vm: MenaPaywallVM =
        viewModel(factory = viewModelFactory {
            initializer {
                MenaPaywallVM(openFrom)
            }
        })

    val context = LocalContext.current

    // Keyed on Unit, this runs once per entry into composition and is cancelled when the screen
    // leaves it; collect never returns on its own, so any step placed after it in this block would
    // not run.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportPurchasePageVisited()
        // The restore check is started before collection begins and gets the application context
        // rather than the activity one.
        vm.restorePurchaseCheck(PurchaseHistoryManager(context.applicationContext))
        vm.actions.collect {
            Timber.i("action $it")
            when (it) {
                MenaPaywallAction.Dismiss -> onDismiss.invoke()
                is MenaPaywallAction.Toast -> {
                    // The server's message takes precedence; the string resource is shown only
                    // when there is no message.
                    it.message?.let { msg -> toast(context, msg) }
                        ?: it.messageRef?.let { msg -> toast(context, msg) }
                }

                MenaPaywallAction.RunSplashWorker -> {
                    GetSplashWorker.run(context, "paywall")
                }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 0.dp)
    ) {
        // Every paywall event is turned into an intent, so the screen keeps no purchase state of
        // its own.
        Paywall(
            options = PaywallOptions.Builder(dismissRequest = { vm.sendIntent(MenaPaywallIntent.OnDismiss) })
                .setListener(object : PaywallListener {
                    override fun onPurchaseCompleted(
                        customerInfo: CustomerInfo, storeTransaction: StoreTransaction
                    ) {
                        // A transaction carrying several product ids reports only the first one to
                        // the model, together with its purchase token.
                        vm.sendIntent(
                            MenaPaywallIntent.OnPaymentSuccess(
                                storeTransaction.purchaseToken,
                                storeTransaction.productIds.first()
                            )
                        )
                        Timber.d("Mena PW Purchase Success | packages: ${storeTransaction.productIds}")
                    }

                    // A finished restore is only logged here; no intent reaches the model.
                    override fun onRestoreCompleted(customerInfo: CustomerInfo) {
                        Timber.d("Mena PW Restore Purchase | customerInfo: $customerInfo")
                    }

                }).build(),
        )

        // Like the paywall's own dismiss request, this goes through the model, so the in-payment
        // guard and the paywallSkip log apply to it too.
        IconButton(
            onClick = { vm.sendIntent(MenaPaywallIntent.OnDismiss) },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(16.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.5f))
        ) {
            Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
        }
    }
}
