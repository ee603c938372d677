/*
 * Gives one prebuilt composable lambda that draws a single ServerItem with fixed sample data and
 * click handlers that do nothing, for use as a preview.
 */
package com.talrirel.android.screens.servers.composable

import androidx.compose.runtime.Composable

/**
 * Because this is an object, the lambda is created once and shared by every caller.
 */
internal object ComposableSingletons {
    // Sample server item used for previewing ServerItem
    val serverItemPreview: @Composable () -> Unit = {
        ServerItem(
            server = ServerItemData(
                "",
                "Iran",
                "127.0.0.1",
                "https://cdn.countryflags.com/thumbs/iran/flag-round-250.png",
                false,
                true,
                ""
            ),
            onItemClick = {},
            onFavoriteClick = { }
        )
    }
}
