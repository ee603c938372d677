/*
 * Builds the app theme from the user's stored choice, collected as state and starting at SYSTEM,
 * or from the system dark setting. The resulting flag is published through LocalMenaDarkTheme and
 * also picks one of two Material colour schemes, which share the same error container colours.
 * Inside that provider, layout direction is set from the configuration's first locale and wraps
 * MaterialTheme, so all themed content inherits both the dark flag and the direction.
 */
package com.talrirel.android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.talrirel.android.utils.MenaTheme
import com.talrirel.android.utils.getSelectedMenaTheme
import java.util.Locale

private val DarkColorScheme = darkColorScheme(
    primary = darkPrimary,
    onPrimary = Color.White,
    secondary = darkSecondary,
    onSecondary = Color.White,
    background = darkBackground,
    surface = darkSurface,
    onSurface = Color.White,
    surfaceVariant = darkSurfaceVariant,
    onSurfaceVariant = darkOnSurfaceVariant,
    errorContainer = errorColor,
    onErrorContainer = Color.White,
    outlineVariant = darkOutlineVariant
)

private val LightColorScheme = lightColorScheme(
    primary = lightPrimary,
    onPrimary = Color.White,
    secondary = lightSecondary,
    onSecondary = Color.Black,
    background = lightBackground,
    surface = lightSurface,
    onSurface = Color.Black,
    surfaceVariant = lightSurfaceVariant,
    onSurfaceVariant = lightOnSurfaceVariant,
    errorContainer = errorColor,
    onErrorContainer = Color.White,
    outlineVariant = lightOutlineVariant
)

/**
 * Being static, a change recomposes the whole provided subtree instead of tracking readers.
 * Outside TalriRelTheme the default false means light.
 */
val LocalMenaDarkTheme = staticCompositionLocalOf { false }

@Composable
fun TalriRelTheme(
    content: @Composable () -> Unit
) {
    val context = LocalContext.current

    val systemDark = isSystemInDarkTheme()

    // Until the stored choice emits, SYSTEM is used, so the first frames follow the system setting
    // and may switch once the stored value arrives.
    val selectedTheme =
        context.getSelectedMenaTheme()
            .collectAsState(initial = MenaTheme.SYSTEM)

    // With no else branch, this when must cover every MenaTheme value, so a new value needs its
    // own branch here.
    val useDark = when (selectedTheme.value) {
        MenaTheme.SYSTEM -> systemDark
        MenaTheme.DARK -> true
        MenaTheme.LIGHT -> false
    }


    // Provided outside MaterialTheme so helpers such as getBgColor and menaTextButtonColors see
    // the same choice as the colour scheme.
    CompositionLocalProvider(LocalMenaDarkTheme provides useDark) {
        // Apply RTL/LTR based on language
        ProvideLayoutDirection {
            MaterialTheme(
                colorScheme = if (useDark) DarkColorScheme else LightColorScheme,
                typography = Typography,
                content = content
            )
        }
    }
}

@Composable
private fun ProvideLayoutDirection(
    content: @Composable () -> Unit
) {
    val configuration = LocalConfiguration.current
    // The elvis falls back to the default locale's language when the first configuration locale is
    // null.
    val language = configuration.locales[0]?.language ?: Locale.getDefault().language
    val isRtl = isRtl(language)

    CompositionLocalProvider(
        LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
        content = content
    )
}

/**
 * Only the exact language code "ar" gives right-to-left; every other code, including other
 * right-to-left languages, stays left-to-right.
 */
private fun isRtl(language: String): Boolean {
    return language == "ar"
}
