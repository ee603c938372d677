/*
 * Provides two shared composable lambdas for the login screen: one draws the localized guest-login
 * label inside a button row, and one draws LoginScreen with its back button hidden for previews.
 */
package com.talrirel.android.screens.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talrirel.android.R

/**
 * Because these are vals of an object, each lambda is created once and the same instance is reused
 * every time it is read.
 */
public object ComposableSingletonsLoginScreen {
    // Content of the guest login button
    internal val guestLoginButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.loginAsGuest),
        )
    }

    // Preview content of the login screen
    internal val preview: @Composable () -> Unit = {
        LoginScreen(
            hideBackButton = true,
        )
    }
}
