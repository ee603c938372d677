/*
 * Lists the intents LanguageScreen dispatches: selecting a language by code, editing the search
 * query, and pressing back.
 */
package com.talrirel.android.screens.language

import android.content.Context

import com.talrirel.android.viewModel.UiIntent

/**
 * User intents for LanguageScreen.
 */
sealed class LanguageIntent : UiIntent {
	data class OnLanguageSelected(val languageCode: String, val context: Context? = null) :
		LanguageIntent()
	
	data class OnSearchQueryChanged(val query: String) : LanguageIntent()
	
	data object OnBackClick : LanguageIntent()
}
