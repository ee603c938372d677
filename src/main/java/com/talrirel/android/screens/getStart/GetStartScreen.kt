/*
 * Builds the get-start screen on LateMotionLayout. It remembers the layout's working state: two
 * constraint sets, a scope with change animation on, a content tracker, a composition source and a
 * conflated channel. It hands the same objects both to LateMotionLayout and to
 * GetStartScreenConstraintContent, so whatever the content publishes, the layout reads. getItems
 * lists the offered features, and VpnUsageItem draws one of them as an icon beside a label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrirel.android.screens.getStart

import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.LateMotionLayout
import androidx.constraintlayout.core.widgets.Optimizer
import com.talrirel.android.R
import kotlinx.coroutines.channels.Channel

/**
 * Get-start screen: the usage list, "have an account" with Login (onSignIn) and the Get started
 * button (onSignUp). It is ConstraintLayout's animated form written out, because its body,
 * GetStartScreenConstraintContent, publishes each composition's constraint set into the channel
 * that LateMotionLayout animates from.
 */
@Composable
fun GetStartScreen(
    modifier: Modifier = Modifier,
    onSignIn: () -> Unit,
    onSignUp: () -> Unit
) {
    // Both sets begin null. Remember keeps these objects, and the scope and channel below, alive
    // across recompositions, so the layout works from the same state each time rather than
    // starting over.
    val start = remember { mutableStateOf<ConstraintSet?>(null) }
    val end = remember { mutableStateOf<ConstraintSet?>(null) }
    val scope = remember { ConstraintLayoutScope().apply { isAnimateChanges = true } }
    // With neverEqualPolicy, writing Unit again still counts as a change, so every write
    // invalidates readers of this state even though the value never differs.
    val contentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) }
    val compositionSource =
        remember { Ref<CompositionSource>().apply { value = CompositionSource.Unknown } }
    // CONFLATED keeps only the newest set: if two sets are sent before one is taken, the earlier
    // one is dropped.
    val channel = remember { Channel<ConstraintSet>(Channel.CONFLATED) }

    LateMotionLayout(
        start,
        end,
        tween(),
        channel,
        contentTracker,
        compositionSource,
        Optimizer.OPTIMIZATION_STANDARD,
        null,
        modifier
    ) {
        GetStartScreenConstraintContent(
            contentTracker = contentTracker,
            compositionSource = compositionSource,
            scope = scope,
            channel = channel,
            start = start,
            end = end,
            onSignUpClick = onSignUp,
            onLoginClick = onSignIn
        )
    }
}

/**
 * What the app offers, in display order; the texts are the intro slides' titles.
 */
fun getItems(): List<VpnUsageItemData> = listOf(
    VpnUsageItemData(R.drawable.ic_global, R.string.intro_title_1),
    VpnUsageItemData(R.drawable.ic_privacy_24dp, R.string.intro_title_2),
    VpnUsageItemData(R.drawable.ic_connect_plug, R.string.intro_title_3),
    VpnUsageItemData(R.drawable.ic_monitor, R.string.intro_title_4),
)

@Composable
fun VpnUsageItem(item: VpnUsageItemData) {
    Row(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no description because the label beside it already names the item. It is
        // 24dp square with a 12dp gap before the text.
        Image(
            painter = painterResource(id = item.icon),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 12.dp)
                .size(24.dp)
        )
        Text(text = stringResource(id = item.title))
    }
}
