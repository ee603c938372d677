/*
 * One-off paywall events: dismiss, run the splash worker, or a toast where message and messageRef
 * may both be null.
 */
package com.talrirel.android.screens.paywall

import com.talrirel.android.viewModel.UiAction

sealed class MenaPaywallAction : UiAction {
    data object Dismiss : MenaPaywallAction()
    data object RunSplashWorker : MenaPaywallAction()

    data class Toast(val message: String?, val messageRef: Int?) : MenaPaywallAction()
}
