/*
 * Holds two composable lambdas as values on a singleton object, so each lambda is built once and
 * the same instance can be reused as a row's content or as a lazy list item.
 */
package com.talrirel.android.screens.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposableSingletonsTestConfig {
    /**
     * Shows the Disconnect label; the RowScope receiver means it can be invoked only with a
     * RowScope receiver, such as a button's content slot.
     */
    val disconnectButtonContent: @Composable() (RowScope.() -> Unit) = {
        Text("Disconnect")
    }

    // 1dp gray separator lines placed between the list items
    val dividerItem: @Composable() (LazyItemScope.() -> Unit) = {
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color.Gray)
        )
    }
}
