/*
 * Holds fixed composable lambdas for the tickets list screen: two button labels for RowScope
 * content slots and two vertical spacers for LazyItemScope lazy list items. Each is a val in an
 * object, so every use shares the same lambda instance.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsTicketsListScreen {
    internal val newTicketButtonLabel: @Composable RowScope.() -> Unit = { Text("Submit a new ticket") }

    /**
     * The two spacers differ only in height: 32 dp here, 65 dp in tallSpacerItem.
     */
    internal val spacerItem: @Composable LazyItemScope.() -> kotlin.Unit =
        @Composable { Spacer(Modifier.height(32.dp)) }

    internal val tallSpacerItem: @Composable LazyItemScope.() -> kotlin.Unit =
        @Composable { Spacer(Modifier.height(65.dp)) }

    internal val contactSupportButtonLabel: @Composable RowScope.() -> Unit =
        @Composable { Text("Contact support", fontSize = 14.sp) }
}
