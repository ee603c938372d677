/*
 * Declares the reward screen composable and a design-time preview function that renders it.
 */
package com.talrirel.android.screens.reward

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun RewardScreen() {

}

@Preview
@Composable
fun RewardScreenPrev() {
    RewardScreen()
}
