/*
 * Picks text-button content colours from LocalMenaDarkTheme, not the system setting; dark mode
 * ignores secondary and always uses darkSecondary, while light mode switches between lightPrimary
 * and lightSecondary.
 */
package com.talrirel.android.ui.theme

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable

@Composable
fun menaTextButtonColors(secondary: Boolean = false): ButtonColors {
    return if (LocalMenaDarkTheme.current) {
        darkTextButtonColors()
    } else {
        lightTextButtonColors(secondary)
    }
}

@Composable
private fun darkTextButtonColors() = ButtonDefaults.textButtonColors(
    contentColor = darkSecondary
)

@Composable
private fun lightTextButtonColors(secondary: Boolean) = ButtonDefaults.textButtonColors(
    contentColor = if (secondary) lightSecondary else lightPrimary
)
