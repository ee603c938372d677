/*
 * Events fed into the browser screen's view model: address edits and button clicks from the UI,
 * plus page start and finish, load progress and back/forward availability reported by the web
 * view, and a reset.
 */
package com.talrirel.android.screens.browser

import com.talrirel.android.viewModel.UiIntent

sealed class BrowserIntent : UiIntent {
    data class OnAddressChange(val text: String) : BrowserIntent()
    data object OnGoClick : BrowserIntent()
    data object OnBackClick : BrowserIntent()
    data object OnRefreshClick : BrowserIntent()
    data object OnNavigateBackClick : BrowserIntent()
    data object OnNavigateForwardClick : BrowserIntent()
    data object OnStartBrowsingClick : BrowserIntent()
    data class OnPageStarted(val url: String?) : BrowserIntent()
    data class OnPageFinished(val url: String?) : BrowserIntent()
    data class OnProgressChanged(val progress: Int) : BrowserIntent()
    /**
     * Both flags travel together so the back and forward buttons can be updated in one step.
     */
    data class OnNavStateChanged(val canGoBack: Boolean, val canGoForward: Boolean) :
        BrowserIntent()

    data object OnReset : BrowserIntent()
}
