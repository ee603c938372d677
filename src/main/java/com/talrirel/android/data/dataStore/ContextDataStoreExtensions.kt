/*
 * Typed save and flow helpers over the Context's preferences dataStore, keyed by plain string
 * names. Each save suspends until its edit completes, and each flow re-emits whenever the
 * preferences change, using a fallback when the key is missing.
 */
package com.talrirel.android.data.dataStore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrirel.android.utils.dataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

suspend fun Context.saveString(key: String, value: String) {
    this.dataStore.edit { it[stringPreferencesKey(key)] = value }
}

/**
 * A missing key emits an empty string, so an unset key and a saved empty string look the same.
 */
fun Context.flowString(key: String): Flow<String> {
    return this.dataStore.data
        .map { it[stringPreferencesKey(key)] ?: "" }
}


suspend fun Context.saveBoolean(key: String, value: Boolean) {
    this.dataStore.edit { it[booleanPreferencesKey(key)] = value }
}

/**
 * Unlike the other readers, the caller supplies the fallback for a missing key.
 */
fun Context.flowBoolean(key: String, default: Boolean): Flow<Boolean> {
    return this.dataStore.data
        .map { it[booleanPreferencesKey(key)] ?: default }
}


suspend fun Context.saveInt(key: String, value: Int) {
    this.dataStore.edit { it[intPreferencesKey(key)] = value }
}

/**
 * A missing key emits 0, so an unset key cannot be told apart from a saved 0.
 */
fun Context.flowInt(key: String): Flow<Int> {
    return this.dataStore.data
        .map { it[intPreferencesKey(key)] ?: 0 }
}


suspend fun Context.saveLong(key: String, value: Long) {
    this.dataStore.edit { it[longPreferencesKey(key)] = value }
}

/**
 * As in flowInt, a missing key emits 0L.
 */
fun Context.flowLong(key: String): Flow<Long> {
    return this.dataStore.data
        .map { it[longPreferencesKey(key)] ?: 0L }
}
