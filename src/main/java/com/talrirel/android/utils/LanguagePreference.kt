/*
 * Stores the chosen language as one string in the context's preferences DataStore and exposes it
 * as a flow.
 */
package com.talrirel.android.utils

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrirel.android.data.dataStore.MenaDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object LanguagePreference {
    private val LANGUAGE_KEY = stringPreferencesKey(MenaDataStore.LANGUAGE_KEY)

    fun getLanguage(context: Context): Flow<String> {
        // Re-emits on each preference change; an unset key yields the system language value.
        return context.dataStore.data.map { prefs ->
            prefs[LANGUAGE_KEY] ?: LocaleManager.Languages.SYSTEM.value
        }
    }
    suspend fun saveLanguage(context: Context, language: String) {
        context.dataStore.edit { prefs ->
            prefs[LANGUAGE_KEY] = language
        }
    }
}
