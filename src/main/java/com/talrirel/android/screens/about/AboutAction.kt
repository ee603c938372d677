/*
 * Closed set of UiAction values for the about screen, each a data class or data object.
 */
package com.talrirel.android.screens.about

import com.talrirel.android.viewModel.UiAction

sealed class AboutAction : UiAction {
    data class OpenWeb(val link: String) : AboutAction()
    /**
     * messageRes has no default, so every caller must pass it, even as null.
     */
    data class ShowToast(val message: String? = null, val messageRes: Int?) : AboutAction()
    data object RunGetSplashWorker : AboutAction()
}
