/*
 * Turns the stored protocol preference into a Flow that emits a ProtocolType each time the app's
 * preferences DataStore changes, decoding it with the shared MenaApiProvider.json settings.
 */
package com.talrirel.android.screens.protocol.viewmodel

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrirel.android.data.dataStore.MenaDataStoreKeys
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.utils.dataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A string key, so whatever is written under MenaDataStoreKeys.PROTOCOL must be the encoded text
 * for this reader to decode.
 */
private val PROTOCOL_TYPE_DATA_STORE_KEY = stringPreferencesKey(MenaDataStoreKeys.PROTOCOL)

// The stored value is the JSON-encoded protocol; CISCO is used when nothing is stored yet.
fun Context.getProtocol(): Flow<ProtocolType> = dataStore.data.map {
    val json = it[PROTOCOL_TYPE_DATA_STORE_KEY]
    // An empty string falls back to CISCO, the same as a missing key.
    return@map if (!json.isNullOrEmpty()) {
        // Throws if the stored text is not an encoded ProtocolType, failing the flow.
        MenaApiProvider.json.decodeFromString<ProtocolType>(json)
    } else {
        ProtocolType.CISCO
    }
}
