package com.talrirel.android.paywall

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.talrirel.android.Backend
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import org.json.JSONObject

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** What the replacement backend recorded of [kind] for its users (from its saved state). */
fun records(kind: String): List<JSONObject> {
    val users = JSONObject(Backend.state()).optJSONObject("users") ?: return emptyList()
    return users.keys().asSequence().flatMap { id ->
        val log = users.getJSONObject(id).getJSONArray("log")
        (0 until log.length()).map { log.getJSONObject(it) }
    }.filter { it.getString("kind") == kind }.toList()
}

fun AppRule.waitForText(text: String) =
    waitUntil(20_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.tap(text: String) {
    waitForText(text)
    // The screen is small: a node below the fold is scrolled into view first, where it can be.
    runCatching { onNodeWithText(text).performScrollTo() }
    onNodeWithText(text).performClick()
}

/**
 * First launch: skips the intro, which opens the paywall from "userIgnite". RevenueCat can't reach its
 * service here, so its paywall answers with an error dialog; its OK is the paywall's dismiss request.
 */
fun AppRule.skipIntroAndClosePaywall() {
    tap(activity.getString(R.string.skipTitle))
    tap("OK")
    waitForText(activity.getString(R.string.subscribeToday))
}
