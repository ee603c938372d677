/*
 * Goes through the server list. Home's fallback server is checked in the DataStore. The All and
 * Streaming tabs and search by title or search terms filter the list. The heart stores a favourite
 * through the FavoriteServerDao taken from Koin, and the Favourites tab of a later visit shows it.
 * Finally, tapping a server stores it and returns Home.
 */
package com.talrirel.android.vpn

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.talrirel.android.*
import com.talrirel.android.db.favorite.FavoriteServerDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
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

    /**
     * Tapping Home's server name opens the list; the Countries tab label shows that it has opened.
     */
    private fun openServers() {
        compose.click("Loopback 1")
        compose.waitForText(compose.str(R.string.countries))
    }

    @Test
    fun serversListTabsSearchFavouritesAndChoice() {
        compose.reachHome()
        compose.saveSplash()
        // Home's fallback choice, the first regular server, is stored as a regular one.
        compose.waitForText("Loopback 1")
        // The choice is read from the DataStore rather than the screen, so this checks what was
        // saved and not only what Home shows.
        val fallback = runBlocking { dataStore.getLastSelectedServer().first() }
        assertEquals("Loopback 1" to false, fallback.title to fallback.isStreamServer)
        openServers()
        // All lists regular and streaming servers; Streaming only the latter.
        compose.waitForText("Loopback Streaming")
        compose.click(compose.str(R.string.streaming))
        // The Streaming tab is proven by the regular server leaving the list; the streaming one
        // was already seen under All.
        compose.waitFor("streaming only") { !compose.shown("Loopback 1") }
        compose.click(compose.str(R.string.all))
        compose.waitForText("Loopback 1")

        // Search matches titles and the servers' search terms ("local" is only in Loopback 1's).
        compose.onNode(hasSetTextAction()).performTextInput("local")
        compose.waitFor("search by terms") { compose.shown("Loopback 1") && !compose.shown("Loopback Streaming") }
        // Replacement clears the field first, whereas appending would have searched "localstream".
        compose.onNode(hasSetTextAction()).performTextReplacement("stream")
        compose.waitFor("search by title") { !compose.shown("Loopback 1") && compose.shown("Loopback Streaming") }

        // The heart keeps a favourite in the database: the Favourites tab of a new visit shows it.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Loopback Streaming"))).performClick()
        val protocol = runBlocking { dataStore.getSelectedProtocol().first() }.title
        // Favourites are queried per protocol, by the selected protocol's title. The DAO's Flow is
        // read afresh on each poll.
        val favourites = GlobalContext.get().get<FavoriteServerDao>().getServersByProtocol(protocol)
        compose.waitFor("favourite stored") { runBlocking { favourites.first() }.isNotEmpty() }
        compose.back()
        compose.waitForText(compose.str(R.string.disconnected))
        openServers()
        compose.click(compose.str(R.string.favourites))
        compose.waitFor("favourites only") { compose.shown("Loopback Streaming") && !compose.shown("Loopback 1") }

        // Tapping a server stores it and returns Home, which shows it.
        compose.click("Loopback Streaming")
        compose.waitForText(compose.str(R.string.disconnected))
        compose.waitFor("chosen server on Home") { compose.shown("Loopback Streaming") && !compose.shown("Loopback 1") }
    }
}
