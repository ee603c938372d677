/*
 * Keeps one prebuilt composable lambda that shows the referral screen filling all available space,
 * so callers can reuse a single instance.
 */
package com.talrirel.android.screens.referral

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsReferralScreen {
    // Full-size ReferralScreen with its default view model
    internal val referralScreen: @Composable () -> Unit = {
            ReferralScreen(Modifier.fillMaxSize())
        }
    
}
