package com.talrirel.android.screens.language

import com.talrirel.android.viewModel.UiAction

/**
 * One-time UI actions for LanguageScreen.
 */
sealed class LanguageAction : UiAction
