/*
 * Shows the settings header and two rows. The theme row only sets a local flag that brings up
 * ThemeSelectorDialog, and a picked theme is saved by setSelectedMenaTheme in a coroutine. The
 * back button and the language row call the injected MenaRouter inside coroutines from
 * rememberCoroutineScope, which are cancelled if the screen leaves composition.
 */
package com.talrirel.android.screens.settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.navigation.navigator.MenaRouter
import com.talrirel.android.screens.menu.ThemeSelectorDialog
import com.talrirel.android.ui.composables.HeaderText
import com.talrirel.android.utils.setSelectedMenaTheme
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Settings the app already keeps: the app theme (saved through setSelectedMenaTheme, which
 * TalriRelTheme follows) and the app language (LanguageScreen). Back pops this screen.
 */
@Composable
fun SettingsScreen(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Taken from Koin rather than passed in, so callers cannot supply a different router.
    val router = koinInject<MenaRouter>()
    val scope = rememberCoroutineScope()
    // Plain remember, not rememberSaveable, so an open dialog closes if the activity is recreated.
    var showChangeTheme by remember { mutableStateOf(false) }

    Column(modifier = modifier) {
        HeaderText(text = R.string.settings, onBackClick = { scope.launch { router.popBackStack() } })
        SettingsItem(title = R.string.changeAppTheme, icon = R.drawable.ic_change_theme_color) {
            showChangeTheme = true
        }
        SettingsItem(title = R.string.changeLanguage, icon = R.drawable.ic_language_24) {
            scope.launch { router.goto(MenaScreens.Language) }
        }
    }

    // Composed after the Column, so the dialog is not part of the list layout; only onDismiss sets
    // the flag back to false.
    if (showChangeTheme) {
        ThemeSelectorDialog(
            onDismiss = { showChangeTheme = false },
            onSelect = { theme -> scope.launch { context.setSelectedMenaTheme(theme) } }
        )
    }
}

/**
 * One full-width row: a 24dp icon, a 16dp gap, then the title. clickable comes before padding, so
 * taps anywhere in the padded area count.
 */
@Composable
private fun SettingsItem(@StringRes title: Int, @DrawableRes icon: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With contentDescription null, accessibility services read only the title text.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 16.dp)
                .size(24.dp)
        )
        Text(text = stringResource(id = title))
    }
}
