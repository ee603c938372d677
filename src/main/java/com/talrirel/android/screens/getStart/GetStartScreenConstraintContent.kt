/*
 * Builds the get-start screen's content inside a ConstraintLayout scope and reports the resulting
 * constraints after each composition. Each run marks the shared tracker and claims the composition
 * source if it is still unknown. It then clears the scope and creates six references, stacking the
 * logo, title, usage list, two text-and-button rows and the sign-up button top to bottom, each
 * centered horizontally. After composition a side effect snapshots the scope's constraints: the
 * first time it seeds the start and end states, and on later runs it sends the snapshot on the
 * channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.talrirel.android.screens.getStart

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.RawConstraintSet
import com.talrirel.android.R
import com.talrirel.android.ui.theme.menaTextButtonColors
import kotlinx.coroutines.channels.Channel

@Composable
fun GetStartScreenConstraintContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    channel: Channel<ConstraintSet>,
    start: MutableState<ConstraintSet?>,
    end: MutableState<ConstraintSet?>,
    onSignUpClick: () -> Unit,
    onLoginClick: () -> Unit
) {
    contentTracker.value = Unit
    // Only an Unknown source is replaced, so any value already set, Content or otherwise, is kept.
    if (compositionSource.value === CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    // Clears references and constraints left by the previous composition, so this pass rebuilds
    // them instead of adding to them.
    scope.reset()
    // The six references bind by position, so reordering these names changes which element gets
    // which constraints.
    val (logo, title, vpnUsage, alreadyPurchased, haveAccount, getStartedButton) = scope.createRefs()
    Image(
        painter = painterResource(id = R.drawable.app_logo_name),
        contentDescription = "",
        modifier = with(scope) {
            // Linking both start and end to the parent centers the logo. The fillMaxWidth(0.4f)
            // that follows makes it 40% of the available width.
            Modifier.constrainAs(logo) {
                top.linkTo(parent.top, margin = 12.dp)
                // The explicit receiver is required because the function parameter named start
                // would otherwise take precedence over the anchor.
                this.start.linkTo(parent.start)
                this.end.linkTo(parent.end)
            }
        }
            .fillMaxWidth(0.4f),
        contentScale = ContentScale.FillWidth
    )
    Text(
        text = stringResource(id = R.string.talriRelUsage),
        modifier = with(scope) {
            Modifier.constrainAs(title) {
                // The title is chained below the logo. The usage column follows the title, the
                // already-purchased and have-account rows follow it, and the get-started button follows them.
                top.linkTo(logo.bottom)
                this.start.linkTo(parent.start)
                this.end.linkTo(parent.end)
            }
        },
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
    Column(
        modifier = with(scope) {
            Modifier.constrainAs(vpnUsage) {
                // No margins follow the logo's 12dp, so the gaps between the later elements come
                // only from their own sizes.
                top.linkTo(title.bottom)
                this.start.linkTo(parent.start)
                this.end.linkTo(parent.end)
            }
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Adds one VpnUsageItem per entry, in list order, left-aligned within the column.
        getItems().forEach { item ->
            VpnUsageItem(item = item)
        }
    }
    Row(
        modifier = with(scope) {
            Modifier.constrainAs(alreadyPurchased) {
                top.linkTo(vpnUsage.bottom)
                this.start.linkTo(parent.start)
                this.end.linkTo(parent.end)
            }
        },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(id = R.string.alreadyPurchase))
        TextButton(
            onClick = {
            },
            colors = menaTextButtonColors(secondary = true),
            content = ComposableSingletonsGetStartScreen.restorePurchaseButtonContent)
    }
    Row(
        modifier = with(scope) {
            Modifier.constrainAs(haveAccount) {
                top.linkTo(alreadyPurchased.bottom)
                this.start.linkTo(parent.start)
                this.end.linkTo(parent.end)
            }
        },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(id = R.string.haveAnAccount))
        // Only this row's button forwards its click to a caller callback.
        TextButton(
            onClick = {
                onLoginClick()
            },
            colors = menaTextButtonColors(secondary = true),
            content = ComposableSingletonsGetStartScreen.loginButtonContent)
    }
    Button(
        onClick = { onSignUpClick() },
        modifier = with(scope) {
            Modifier.constrainAs(getStartedButton) {
                // Nothing links to the parent's bottom, so the stack hangs from the top and any
                // spare height stays below this button.
                top.linkTo(haveAccount.bottom)
                this.start.linkTo(parent.start)
                this.end.linkTo(parent.end)
            }
        },
        content = ComposableSingletonsGetStartScreen.getStartedButtonContent
    )

    // Sends the new constraint set once both states are seeded; seeds them on first composition.
    SideEffect(
        effect = remember(scope, channel) {
            {
                // The lambda is remembered per scope and channel, so it keeps the start and end
                // states from the composition where those keys last changed. The clone is taken
                // after this pass's constrainAs calls.
                val state = RawConstraintSet(scope.containerObject.clone())
                if (start.value !== null && end.value !== null) {
                    // trySend never suspends, which suits a SideEffect that cannot.
                    channel.trySend(element = state)
                } else {
                    // On the first run both states are null. Start and end then receive the same
                    // instance, and from the next run onward snapshots go to the channel.
                    start.value = state
                    end.value = start.value
                }
            }
        }
    )
}
