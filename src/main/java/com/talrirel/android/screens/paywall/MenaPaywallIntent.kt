/*
 * Paywall inputs: a dismiss, or a payment success carrying two Strings, data and pkg.
 */
package com.talrirel.android.screens.paywall

import com.talrirel.android.viewModel.UiIntent

sealed class MenaPaywallIntent : UiIntent {
    data object OnDismiss : MenaPaywallIntent()
    data class OnPaymentSuccess(val data: String, val pkg: String) : MenaPaywallIntent()
}
