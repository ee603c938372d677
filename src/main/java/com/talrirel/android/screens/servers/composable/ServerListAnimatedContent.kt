/*
 * Switches between three caller-supplied tab bodies with a horizontal slide and fade whenever
 * selectedTab changes. The tab index alone picks the body, and the slide direction comes from
 * comparing the new index with the one being left.
 */
package com.talrirel.android.screens.servers.composable

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ServerListAnimatedContent(
    modifier: Modifier = Modifier,
    selectedTab: Int,
    allContent: @Composable () -> Unit,
    streamingContent: @Composable () -> Unit,
    favoriteContent: @Composable () -> Unit,
) {
    AnimatedContent(
        targetState = selectedTab,
        modifier = modifier,
        transitionSpec = {
            // Moving to a higher tab slides content in from the right, otherwise from the left
            if (selectedTab > initialState) {
                // For example, going from tab 0 to tab 2, the new content enters from plus one
                // width and the old content exits toward minus one width.
                slideInHorizontally { it } + fadeIn() togetherWith
                    slideOutHorizontally { -it } + fadeOut()
            } else {
                slideInHorizontally { -it } + fadeIn() togetherWith
                    slideOutHorizontally { it } + fadeOut()
            }
        },
        label = ""
    ) { selected ->
        when (selected) {
            // Any index other than 0, 1 or 2 renders nothing.
            0 -> allContent()
            1 -> streamingContent()
            2 -> favoriteContent()
        }
    }
}
