/*
 * Holds composable lambdas for button labels, a dialog title and a loading spinner, each created
 * once as an object property so the same instance can be passed as slot content.
 */
package com.talrirel.android.screens.support.newTicket

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.talrirel.android.R

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsNewTicketScreen {
    /**
     * The RowScope receiver lets this fill a Row-based slot, such as a Material button's content,
     * and the text comes from resources at composition time, so it follows the current locale.
     */
    val sendButtonLabel: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(R.string.send),
            )
        }

    val cancelButtonLabel: @Composable (RowScope.() -> Unit) =
        {
            Text(stringResource(R.string.cancel))
        }

    /**
     * Has no receiver, so it fits slots typed as plain () -> Unit.
     */
    val sendImageDialogTitle: @Composable (() -> Unit) =
        {
            Text(
                text = stringResource(R.string.sendImagwTitleDialog),
            )
        }

    /**
     * No progress value is given, so the spinner is indeterminate.
     */
    val loadingIndicator: @Composable (() -> Unit) =
        {
            CircularProgressIndicator()
        }

    val submitTicketButtonLabel: @Composable (RowScope.() -> Unit) =
        {
            Text(text = "Submit a new ticket")
        }
}
