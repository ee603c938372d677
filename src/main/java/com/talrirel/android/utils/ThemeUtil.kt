/*
 * Stores the selected MenaTheme as its int value under one preference key and reads it back as a
 * Flow.
 */
package com.talrirel.android.utils

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal val MENA_THEME_KEY = intPreferencesKey("MENA_APP_THEME")

fun Context.getSelectedMenaTheme(): Flow<MenaTheme> = dataStore.data
    .map {
        // A missing key or any int other than the LIGHT or DARK value yields SYSTEM.
        when (it[MENA_THEME_KEY]) {
            MenaTheme.LIGHT.value -> MenaTheme.LIGHT
            MenaTheme.DARK.value -> MenaTheme.DARK
            else -> MenaTheme.SYSTEM
        }
    }

suspend fun Context.setSelectedMenaTheme(theme: MenaTheme) =
    dataStore.edit { preferences ->
        preferences[MENA_THEME_KEY] = theme.value
    }
