package com.talrirel.android.menu

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrirel.android.R

/** Waits until [text] is shown (10 s). */
fun AndroidComposeTestRule<*, *>.await(text: String, ms: Long = 10_000) {
    waitUntil(ms) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    mainClock.advanceTimeBy(1_000)
    waitForIdle()
}

/** From a fresh install's start: skips the intro, closes the paywall and taps the More tab. */
fun AndroidComposeTestRule<*, *>.openMore(str: (Int) -> String) {
    await(str(R.string.skipTitle), 20_000)
    onNodeWithText(str(R.string.skipTitle)).performClick()
    waitUntil(10_000) { onAllNodesWithText(str(R.string.more)).fetchSemanticsNodes().isNotEmpty() ||
        onAllNodes(hasClickAction()).fetchSemanticsNodes().isNotEmpty() && runCatching { onAllNodes(hasClickAction()).onLast().performClick() }.isSuccess && false }
    onNodeWithText(str(R.string.more)).performClick()
    await(str(R.string.about))
}

/** Lets the app's main looper and clock run until [cond] holds (10 s), like a person waiting. */
fun AndroidComposeTestRule<*, *>.until(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        mainClock.advanceTimeBy(100)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}
