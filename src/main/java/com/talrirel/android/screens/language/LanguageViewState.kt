/*
 * Snapshot of the selected language code and the unfiltered language catalog.
 */
package com.talrirel.android.screens.language

import com.talrirel.android.viewModel.UiViewState

data class LanguageViewState (
    val currentLanguage: String,
    val languages: List<LanguageData>
) : UiViewState
