/*
 * Exposes the last-selected server as a Flow read from the preferences DataStore, either per
 * protocol under that protocol's key or under one shared key. Each emission of stored preferences
 * is mapped to ServerItemData by decoding the saved JSON string.
 */
package com.talrirel.android.utils

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrirel.android.data.dataStore.MenaDataStoreKeys
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.screens.protocol.viewmodel.ProtocolType
import com.talrirel.android.screens.servers.composable.ServerItemData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Context.getLastSelectedServer(protocolType: ProtocolType): Flow<ServerItemData> =
    dataStore.data.map { preferences ->
        preferences[stringPreferencesKey(protocolType.key)].toServerItemData()
    }

fun Context.getLastSelectedServer(): Flow<ServerItemData> =
    dataStore.data.map { preferences ->
        preferences[stringPreferencesKey(MenaDataStoreKeys.SERVER)].toServerItemData()
    }

// A missing or empty stored value yields a placeholder server with id "0".
private fun String?.toServerItemData(): ServerItemData {
    if (isNullOrEmpty()) return ServerItemData("0", "", "", "", false, false, "")
    // Decoding runs inside map, so a stored string that fails to decode throws there and ends the
    // collector's flow.
    return MenaApiProvider.json.decodeFromString<ServerItemData>(this)
}
