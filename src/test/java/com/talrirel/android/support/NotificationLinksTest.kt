/*
 * Replaces the backend's activity feed with two cards whose buttons link to LoginHome and Servers.
 * The Servers link must open the screen with the paywall text, and the notifications tab must then
 * bring back the list. The LoginHome link must leave a screen showing neither the list nor the
 * notifications tab.
 */
package com.talrirel.android.support

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.talrirel.android.*
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = PHONE)
class NotificationLinksTest {
    init {
        backendWith {
            val template = getJSONArray("activities").getJSONObject(0)
            // Each card copies the first served activity through a string round trip. The copies
            // therefore share no nested objects, and editing one leaves the template and the other
            // card unchanged.
            put("activities", JSONArray(listOf("LoginHome", "Servers").map { link ->
                JSONObject(template.toString()).put("title2", JSONObject().put("text", "To $link").put("color", "#FFFFFF"))
                    .put("button", JSONObject().put("text", "Go $link").put("link", link))
            }))
        }
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun screenLinksOpenLoginOrElseHome() {
        compose.openTab(R.string.notifications)
        compose.waitForText("Go LoginHome")
        // Brings the second card into view before it is clicked.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Go Servers"))
        compose.onNodeWithText("Go Servers").performClick()
        compose.waitForText(compose.str(R.string.subscribeToday))
        // The tab opens the list again, not the Home a link put above it.
        compose.onNodeWithText(compose.str(R.string.notifications)).performClick()
        compose.waitForText("Go LoginHome")
        compose.onNodeWithText("Go LoginHome").performClick()
        // Polled, because the list goes away only once the navigation has settled.
        compose.waitUntil(10_000) { !compose.shown("Go LoginHome") }
        assertTrue(!compose.shown(compose.str(R.string.notifications)))
    }
}
