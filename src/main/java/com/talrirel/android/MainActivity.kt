package com.talrirel.android

import androidx.compose.runtime.Composable

import com.talrirel.android.ui.theme.TalriRelTheme

/**
 * Preview with an empty TalriRelTheme block, so the theme is applied but no content is drawn.
 */
@Composable
fun GreetingPreview() {
    TalriRelTheme {
    }
}
