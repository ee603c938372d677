/*
 * Turns the stored splash preference into a stream of domain models: each DataStore emission reads
 * the saved JSON string, decodes it to SplashDto with the shared API Json settings and maps it to
 * SplashModel.
 */
package com.talrirel.android.worker

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrirel.android.data.dataStore.MenaDataStoreKeys
import com.talrirel.android.data.mapper.toModel
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.data.remote.dto.SplashDto
import com.talrirel.android.domain.SplashModel
import com.talrirel.android.utils.dataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString

private val SPLASH_DATA_STORE_KEY = stringPreferencesKey(MenaDataStoreKeys.SPLASH)

/**
 * Emits null when the key is absent or holds an empty string, so collectors get no splash instead
 * of a decode attempt.
 */
val Context.splashFlow: Flow<SplashModel?>
    get() =
        dataStore.data.map { preferences ->
            preferences[SPLASH_DATA_STORE_KEY]
                ?.takeIf { it.isNotEmpty() }
                ?.let { jsonString ->
                    MenaApiProvider.json
                        .decodeFromString<SplashDto>(jsonString)
                        .toModel()
                }
        }
