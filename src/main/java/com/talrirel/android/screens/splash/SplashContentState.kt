/*
 * Sealed, so a when over it must cover Loading, Error and DebugMode.
 */
package com.talrirel.android.screens.splash

import androidx.annotation.StringRes

/**
 * What the splash shows under the logo. Loading and DebugMode show nothing there; Error shows
 * message, or messageRes when message is null, with a Retry button.
 */
sealed class SplashContentState {
    data object Loading : SplashContentState()
    /**
     * messageRes has no default, so every Error needs a fallback resource even when message is
     * set.
     */
    data class Error(val message: String? = null, @StringRes val messageRes: Int) : SplashContentState()
    data object DebugMode : SplashContentState()
}
