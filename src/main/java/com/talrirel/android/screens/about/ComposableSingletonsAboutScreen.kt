/*
 * Composable lambdas for the about screen's delete-account button and confirmation dialog. As
 * object vals, each lambda is created once and shared by every reader.
 */
package com.talrirel.android.screens.about

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.talrirel.android.R

// Shared button and dialog contents for the about screen.
internal object ComposableSingletonsAboutScreen {
    /**
     * The RowScope receiver matches button content slots, which lay out their content in a row.
     */
    val deleteAccountButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.deleteAccount))
    }
    /**
     * Text for the dialog's cancel button.
     */
    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    /**
     * These take no RowScope receiver, so they can be used outside a Row.
     */
    val deleteAccountTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.deleteAccount))
    }
    /**
     * The dialog body, placed in the same slot style as the title above.
     */
    val deleteAccountDescription: @Composable () -> Unit = {
        Text(stringResource(R.string.deleteAccountDialogDescription))
    }
}
