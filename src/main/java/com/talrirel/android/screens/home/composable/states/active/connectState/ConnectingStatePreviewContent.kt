/*
 * Stores a composable that fills its parent with a Box and centers ConnectingState in it, drawn
 * over the theme surface colour with a one-dp circular border in the secondary colour.
 */
package com.talrirel.android.screens.home.composable.states.active.connectState

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Connecting state centered in a circular outlined surface, with a no-op cancel action.
internal val connectingStatePreviewContent: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The width is 30% of the Box and aspectRatio(1f) matches the height to it, so a
        // 1000-pixel-wide Box gives a 300×300 square; align(Center) overrides the Box's TopStart
        // for this child.
        ConnectingState(
            Modifier
                .fillMaxWidth(0.3f)
                .aspectRatio(1f)
                .background(MaterialTheme.colorScheme.surface)
                .align(Alignment.Center)
                .border(1.dp, MaterialTheme.colorScheme.secondary, CircleShape)
        ) {}
    }
}
