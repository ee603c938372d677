/*
 * Stores the access token under a single string key in the Context's preferences data store and
 * exposes it as a flow.
 */
package com.talrirel.android.utils

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val ACCESS_TOKEN_KEY = stringPreferencesKey("ACCESS_TOKEN_KEY")

/**
 * The stored bearer token, or null while none has been saved.
 */
val Context.accessTokenFlow: Flow<String?>
    get() = dataStore.data.map { it[ACCESS_TOKEN_KEY] }

/**
 * Replaces any token saved before.
 */
suspend fun Context.saveAccessToken(token: String) {
    dataStore.edit { it[ACCESS_TOKEN_KEY] = token }
}
