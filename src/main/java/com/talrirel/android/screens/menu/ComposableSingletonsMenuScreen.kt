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
internal object ComposableSingletonsMenuScreenKt {

    /**
     * Being vals of an object, these lambdas are built once and every caller gets the same
     * instance. This one is a lazy-list item: the header followed by a 16dp gap.
     */
    internal val `lambda$-203311569`: @Composable LazyItemScope.() -> Unit = {
        HeaderWithoutBackButton()
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * The RowScope receiver means this fits a slot whose content is laid out in a Row.
     */
    internal val `lambda$651113403`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val `lambda$-2027424023`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.logOut))
    }

    internal val `lambda$-801178232`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.logOutDialogDescription))
    }

    /**
     * Unlike the resource-backed cancel label above, this is literal text, so it reads the same in
     * every locale.
     */
    internal val `lambda$94581322`: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    internal val `lambda$-755063663`: @Composable () -> Unit = {
        Text(
            text = "Select Language",
            style = MaterialTheme.typography.titleLarge,
        )
    }

    /**
     * Language names are literals, so each shows the same wording whatever language is active.
     */
    internal val `lambda$-587398011`: @Composable RowScope.() -> Unit = {
        Text(
            text = "English",
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    internal val `lambda$-60840836`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Arabic",
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    // Intentionally renders nothing.
    internal val `lambda$-520725735`: @Composable () -> Unit = {
    }

    internal val `lambda$1202941469`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.changeAppTheme),
            textAlign = TextAlign.Center,
        )
    }

    internal val `lambda$-1489494204`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.themeColorSystem))
    }

    internal val `lambda$-642887173`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.themeColorLight))
    }

    internal val `lambda$867134652`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.themeColorDark))
    }
}
