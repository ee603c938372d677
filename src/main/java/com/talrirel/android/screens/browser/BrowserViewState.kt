/*
 * Immutable snapshot of the browser screen's state, where every default describes an idle page
 * with nothing loaded.
 */
package com.talrirel.android.screens.browser

import com.talrirel.android.viewModel.UiViewState

/**
 * As a data class, it is updated through copy(), which changes only the named fields.
 */
data class BrowserViewState(
    val addressInput: String = "",
    val currentUrl: String = "",
    val isLoading: Boolean = false,
    val progress: Int = 0,
    val hasLoadedContent: Boolean = false,
    val canGoBack: Boolean = false,
    val canGoForward: Boolean = false,
    val showIntro: Boolean = false,
) : UiViewState
