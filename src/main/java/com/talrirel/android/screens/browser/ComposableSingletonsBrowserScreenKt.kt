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
internal object ComposableSingletonsBrowserScreenKt {
    /**
     * As object vals, each lambda is created once and every reader shares that instance.
     */
    internal val `lambda$121818970`: @Composable () -> Unit =
        @Composable { Text("Enter URL or search") }
    internal val `lambda$-1446541127`: @Composable () -> Unit =
        @Composable {
            // The second argument is the content description announced by accessibility services.
            Icon(Icons.Filled.Search, "Search")
        }
    internal val `lambda$-831036485`: @Composable () -> Unit =
        @Composable {
            Icon(Icons.Filled.ArrowBack, "Back")
        }
    internal val `lambda$-1692484060`: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Filled.ArrowForward,
                "Forward"
            )
        }
    internal val `lambda$-2112603005`: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Filled.Refresh,
                "Refresh"
            )
        }
    internal val `lambda$419454943`: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Filled.Delete,
                "Close"
            )
        }
    /**
     * Holds the whole screen as one reusable composable value that takes no inputs.
     */
    internal val `lambda$352623871`: @Composable () -> Unit =
        @Composable {
            BrowserScreen()
        }
}
