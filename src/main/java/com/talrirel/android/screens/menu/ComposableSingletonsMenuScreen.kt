/*
 * Holds the composable content lambdas for the menu screen's list header and for its logout,
 * language and theme dialogs. Because they are vals of an object, each lambda is created once and
 * every caller gets the same instance. Each lambda only emits text or spacing. Click handling and
 * dialog visibility stay with the code that passes these lambdas into slots. Text comes from
 * string resources through stringResource, except in the language dialog, whose labels are literal
 * text.
 */
package com.talrirel.android.screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.talrirel.android.R
import com.talrirel.android.ui.composables.HeaderWithoutBackButton

// Shared composable lambdas used by the menu screen.
internal object ComposableSingletonsMenuScreen {

    /**
     * The LazyItemScope receiver means this is used as an item of a lazy list, and the 16 dp
     * spacer separates the header from the items below it.
     */
    internal val headerItem: @Composable LazyItemScope.() -> Unit = {
        HeaderWithoutBackButton()
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * The RowScope receiver matches a button's content slot, and the button and its click action
     * come from the caller.
     */
    internal val cancelLogoutButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val logoutDialogTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.logOut))
    }

    internal val logoutDialogText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.logOutDialogDescription))
    }

    internal val cancelLanguageButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    internal val languageDialogTitle: @Composable () -> Unit = {
        Text(
            text = "Select Language",
            style = MaterialTheme.typography.titleLarge,
        )
    }

    /**
     * The English and Arabic options both use bodyLarge, so both choices render at the same size.
     */
    internal val englishButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "English",
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    internal val arabicButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Arabic",
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    // Intentionally renders nothing.
    internal val emptyConfirmButton: @Composable () -> Unit = {
    }

    internal val themeDialogTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.changeAppTheme),
            textAlign = TextAlign.Center,
        )
    }

    internal val systemThemeButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.themeColorSystem))
    }

    internal val lightThemeButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.themeColorLight))
    }

    internal val darkThemeButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.themeColorDark))
    }
}
