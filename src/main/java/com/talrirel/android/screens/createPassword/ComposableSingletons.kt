package com.talrirel.android.screens.createPassword

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.talrirel.android.R

/**
 * Held in one val, so every caller reuses the same lambda instead of creating a new one.
 */
internal object ComposableSingletons {
    // Content of the button leading back to the login screen once a new password is set
    val backToLoginButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.backToLogin))
    }
}
