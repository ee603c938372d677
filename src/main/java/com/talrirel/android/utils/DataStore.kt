package com.talrirel.android.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's one Preferences DataStore. Every setting helper reads and writes this file, so keys
 * must be unique across the app.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "mena_settings")
