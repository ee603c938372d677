/*
 * Keeps the ticket detail screen's fixed UI pieces as composable lambdas, each stored once in a
 * singleton object, so every use shares one lambda instance and none is rebuilt on recomposition.
 * None takes parameters, and each draws only from resources and the theme. The receiver type
 * decides where each one fits: RowScope for button content, LazyItemScope for a lazy list item,
 * and no receiver for icons, titles and indicators.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.talrirel.android.R

@Suppress("ktlint", "detekt")
internal object ComposableSingletonsTicketDetailScreen {
    /**
     * The RowScope receiver lets this be passed straight in as the content of a Material button,
     * which lays out its content in a row.
     */
    val sendButtonLabel: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.send)) }

    val cancelButtonLabel: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.cancel)) }

    val sendImageDialogTitle: @Composable () -> Unit =
        { Text(text = stringResource(R.string.sendImagwTitleDialog)) }

    val loadingIndicator: @Composable () -> Unit =
        { CircularProgressIndicator() }

    val sendIcon: @Composable () -> Unit =
        { Icon(Icons.AutoMirrored.Outlined.Send, "") }

    /**
     * Loads the drawable through painterResource and tints it a fixed gray, whatever the theme
     * colors are.
     */
    val selectImageIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(id = R.drawable.ic_select_image),
                contentDescription = "",
                tint = Color.Gray
            )
        }

    val tryAgainButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.tryAgain)
            )
        }

    /**
     * Fills the item's width and pads 16 dp on every side, so the centered text stays clear of the
     * list edges.
     */
    val noMessagesItem: @Composable LazyItemScope.() -> Unit =
        {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.thereIsNoAnyMessages),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                )
            }
        }
}
