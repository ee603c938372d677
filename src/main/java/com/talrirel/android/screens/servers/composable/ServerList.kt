/*
 * Shows servers in a lazy vertical list whose scroll position lives in the caller's LazyListState,
 * and passes each row's taps back to the caller along with that row's data.
 */
package com.talrirel.android.screens.servers.composable

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ServerList(
    modifier: Modifier = Modifier,
    servers: List<ServerItemData>,
    listState: LazyListState,
    onItemClick: (ServerItemData) -> Unit,
    onFavoriteClick: (ServerItemData) -> Unit,
) {
    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        // No key is passed, so rows are identified by their position in the list.
        items(servers) { serverData ->
            ServerItem(
                server = serverData,
                onItemClick = { onItemClick(serverData) },
                onFavoriteClick = { onFavoriteClick(serverData) },
            )
        }
    }
}
