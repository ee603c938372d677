/*
 * One-shot commands the browser view model sends for the web view to carry out: open a URL, go
 * back or forward, or reload.
 */
package com.talrirel.android.screens.browser

import com.talrirel.android.viewModel.UiAction

sealed class BrowserAction : UiAction {
    data class LoadUrl(val url: String) : BrowserAction()

    data object GoBack : BrowserAction()
    data object GoForward : BrowserAction()
    data object Refresh : BrowserAction()
}
