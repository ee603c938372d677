/*
 * The splash takes only one user input, the retry tap.
 */
package com.talrirel.android.screens.splash

import com.talrirel.android.viewModel.UiIntent

sealed class SplashIntent : UiIntent {
    /**
     * Runs the start-up steps again after an error.
     */
    data object OnRetryClick : SplashIntent()
}
