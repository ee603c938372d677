/*
 * Switches between two tab bodies with AnimatedContent, which keeps the outgoing body composed
 * while the incoming one slides and fades in.
 */
package com.talrirel.android.screens.referral.composable

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Shows content1 for tab 0 and content2 for tab 1, sliding between them in the direction of the
 * tab change.
 */
@Composable
fun ReferralAnimatedContent(
    modifier: Modifier = Modifier,
    index: Int,
    content1: @Composable () -> Unit,
    content2: @Composable () -> Unit,
) {
    // Any change to index starts a transition, and the content lambda below is called with each
    // index being shown.
    AnimatedContent(
        targetState = index,
        modifier = modifier,
        transitionSpec = {
            // Moving to the second tab slides content in from the right, back to the first from
            // the left.
            if (targetState > initialState) {
                // it is the full width, so the new body enters from one width to the right while
                // the old one leaves one width to the left.
                slideInHorizontally { it } + fadeIn() togetherWith
                    slideOutHorizontally { -it } + fadeOut()
            } else {
                slideInHorizontally { -it } + fadeIn() togetherWith
                    slideOutHorizontally { it } + fadeOut()
            }
        },
        label = "ReferralAnimatedContent"
    ) { selected ->
        when (selected) {
            0 -> content1()
            1 -> content2()
        }
    }
}
