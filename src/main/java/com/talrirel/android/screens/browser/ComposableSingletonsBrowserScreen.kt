/*
 * Composable lambdas for the browser screen: the address placeholder, toolbar icons and a preview
 * entry. Each icon passes a fixed English string as its content description.
 */
package com.talrirel.android.screens.browser

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:class-naming", "ktlint:standard:function-naming")
internal object ComposableSingletonsBrowserScreen {
    /**
     * As object vals, each lambda is created once and every reader shares that instance.
     */
    internal val addressPlaceholder: @Composable () -> Unit =
        { Text("Enter URL or search") }
    internal val searchIcon: @Composable () -> Unit =
        {
            // The second argument is the content description announced by accessibility services.
            Icon(Icons.Filled.Search, "Search")
        }
    /**
     * Announced as "Back" by accessibility services.
     */
    internal val backIcon: @Composable () -> Unit =
        {
            Icon(Icons.Filled.ArrowBack, "Back")
        }
    internal val forwardIcon: @Composable () -> Unit =
        {
            Icon(
                Icons.Filled.ArrowForward,
                "Forward"
            )
        }
    internal val refreshIcon: @Composable () -> Unit =
        {
            Icon(
                Icons.Filled.Refresh,
                "Refresh"
            )
        }
    /**
     * Draws the Delete icon but announces it as "Close", so the spoken label differs from the
     * picture.
     */
    internal val closeIcon: @Composable () -> Unit =
        {
            Icon(
                Icons.Filled.Delete,
                "Close"
            )
        }
    /**
     * Holds the whole screen as one reusable composable value that takes no inputs.
     */
    internal val preview: @Composable () -> Unit =
        {
            BrowserScreen()
        }
}
