package com.talrirel.android.screens.about

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.talrirel.android.R

// Shared button and dialog contents for the about screen.
internal object ComposableSingletonsAboutScreen {
    /**
     * This and lambda761576224 render the same text, yet each is its own instance with its own
     * getter.
     */
    private val lambda350582658: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.deleteAccount))
    }
    private val lambda761576224: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.deleteAccount))
    }
    private val lambda1306448798: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    /**
     * These take no RowScope receiver, so they can be used outside a Row.
     */
    private val lambda657949684: @Composable () -> Unit = {
        Text(stringResource(R.string.deleteAccount))
    }
    private val lambda385513397: @Composable () -> Unit = {
        Text(stringResource(R.string.deleteAccountDialogDescription))
    }

    /**
     * Each getter returns the one stored instance, so every call gives the same lambda object.
     */
    fun `getLambda$_1306448798$app_release`(): @Composable RowScope.() -> Unit {
        return lambda1306448798;
    }

    fun `getLambda$_350582658$app_release`(): @Composable RowScope.() -> Unit {
        return lambda350582658;
    }

    fun `getLambda$_761576224$app_release`(): @Composable RowScope.() -> Unit {
        return lambda761576224;
    }

    fun `getLambda$385513397$app_release`(): @Composable () -> Unit {
        return lambda385513397;
    }

    fun `getLambda$657949684$app_release`(): @Composable () -> Unit {
        return lambda657949684;
    }
}
