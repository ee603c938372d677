package com.talrirel.android.vpn

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ServersTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private val d = AppDriver(compose)

    private fun openServers() {
        d.click("Loopback 1")
        d.waitForText(d.str(R.string.countries))
    }

    @Test
    fun serversListTabsSearchFavouritesAndChoice() {
        d.reachHome()
        d.saveSplash()
        openServers()
        // All lists regular and streaming servers; Streaming only the latter.
        d.waitForText("Loopback Streaming")
        d.click(d.str(R.string.streaming))
        d.waitFor("streaming only") { !d.shown("Loopback 1") }
        d.click(d.str(R.string.all))
        d.waitForText("Loopback 1")

        // Search matches titles and the servers' search terms ("local" is only in Loopback 1's).
        compose.onNode(hasSetTextAction()).performTextInput("local")
        d.waitFor("search by terms") { d.shown("Loopback 1") && !d.shown("Loopback Streaming") }
        compose.onNode(hasSetTextAction()).performTextReplacement("stream")
        d.waitFor("search by title") { !d.shown("Loopback 1") && d.shown("Loopback Streaming") }

        // The heart keeps a favourite in the database: the Favourites tab of a new visit shows it.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Loopback Streaming"))).performClick()
        d.back()
        d.waitForText(d.str(R.string.disconnected))
        openServers()
        d.click(d.str(R.string.favourites))
        d.waitFor("favourites only") { d.shown("Loopback Streaming") && !d.shown("Loopback 1") }

        // Tapping a server stores it and returns Home, which shows it.
        d.click("Loopback Streaming")
        d.waitForText(d.str(R.string.disconnected))
        d.waitFor("chosen server on Home") { d.shown("Loopback Streaming") && !d.shown("Loopback 1") }
    }
}
