/*
 * Opens the paywall from Home and then from the More menu, closes each with OK, and checks where
 * each close returns. Only one paywallSkip record may exist afterwards, so the menu's close must
 * not log a skip.
 */
package com.talrirel.android.paywall

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PaywallEntryTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun paywallFromHomeAndFromMenuClosesBackToThem() {
        compose.reachHome()
        val subscribe = compose.str(R.string.subscribeToday)
        compose.click(subscribe)
        // OK closes the paywall; the wait that follows checks it returned to Home.
        compose.click("OK")
        compose.waitForText(subscribe)
        compose.click(compose.str(R.string.more))
        compose.click(subscribe)
        compose.click("OK")
        // About being visible means the second paywall closed back to the menu.
        compose.waitForText(compose.str(R.string.about))
        // Only the close from the intro's paywall counts as a skip.
        assertEquals(1, records("user_ignite").count { it.getString("action") == "paywallSkip" })
    }
}
