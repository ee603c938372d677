/*
 * Keeps the selected language in a state flow, starting at the system value until observeLanguage
 * syncs it from stored preferences; changeLanguage saves before updating state.
 */
package com.talrirel.android.utils

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LanguageViewModel : ViewModel() {

    private val _languageState = MutableStateFlow<String>(LocaleManager.Languages.SYSTEM.value)
    val languageState: StateFlow<String> = _languageState

    fun initialLanguage(): String {
        return _languageState.value
    }

    fun observeLanguage(context: Context) {
        // Collects until the ViewModel is cleared; each call starts another collector.
        viewModelScope.launch {
            LanguagePreference.getLanguage(context).collect { lang ->
                if (_languageState.value != lang) {
                    _languageState.value = lang
                }
            }
        }
    }

    suspend fun changeLanguage(context: Context, language: String) {
        LanguagePreference.saveLanguage(context, language)
        // Set only after the save returns, so a failed save leaves the state unchanged.
        _languageState.value = language
    }
}
