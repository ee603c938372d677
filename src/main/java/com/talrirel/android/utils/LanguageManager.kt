/*
 * Reads and writes the app language through two separate stores: LanguagePreference, reached
 * through a Context, and MenaDataStore. Both setters save the value first and then apply it with
 * LocaleManager, so the saved and active languages match after either call.
 */
package com.talrirel.android.utils

import android.content.Context

import com.talrirel.android.data.dataStore.MenaDataStore

import kotlinx.coroutines.flow.Flow

object LanguageManager {

    fun getCurrentLanguage(context: Context): Flow<String> {
        return LanguagePreference.getLanguage(context)
    }

    suspend fun setLanguage(context: Context, language: String) {
        LanguagePreference.saveLanguage(context, language)
        LocaleManager.setAppLanguage(language)
    }

    suspend fun getCurrentLanguageFromDataStore(dataStore: MenaDataStore): Flow<String> {
        return dataStore.getLanguage()
    }

    suspend fun setLanguageInDataStore(context: Context, dataStore: MenaDataStore, language: String) {
        dataStore.saveLanguage(language)
        LocaleManager.setAppLanguage(language)
    }
}
