/*
 * Sealed set of user events the servers screen sends to its view model: back, search text changes,
 * tab clicks by index, server clicks, auto-connect and favorite clicks.
 */
package com.talrirel.android.screens.servers

import com.talrirel.android.screens.servers.composable.ServerItemData
import com.talrirel.android.viewModel.UiIntent

sealed class ServersIntent : UiIntent {
    data object OnBackClick : ServersIntent()
    data class OnSearchChange(val value: String) : ServersIntent()
    data class OnTabButtonClick(val index: Int) : ServersIntent()
    data class OnServerClick(val server: ServerItemData) : ServersIntent()
    data object OnAutoConnectClick : ServersIntent()
    data class OnFavoriteClick(val server: ServerItemData) : ServersIntent()
}
