/*
 * Holds the immutable state of the servers screen: a search query, a tab set of three items, and
 * three separate server lists, all empty by default.
 */
package com.talrirel.android.screens.servers

import com.talrirel.android.screens.servers.composable.ServerItemData
import com.talrirel.android.ui.composables.TabButtonsData
import com.talrirel.android.ui.composables.TabButtonsType
import com.talrirel.android.viewModel.UiViewState

/**
 * Updates go through copy(), and the tab items keep the order All, Streaming, Favourites.
 */
data class ServersViewState(
    val query: String ="",
    val tab : TabButtonsData = TabButtonsData(
        items = listOf(TabButtonsType.All, TabButtonsType.Streaming, TabButtonsType.Favourites)
    ),
    val showAllServers : List<ServerItemData> = listOf(),
    val showStreamingServers : List<ServerItemData> = listOf(),
    val showFavoriteServers : List<ServerItemData> = listOf(),
) : UiViewState
