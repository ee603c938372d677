/*
 * Opens the TestConfig route, which no screen links to. Tapping a row must connect to that server,
 * a second row must do nothing while connected, and Disconnect must end the connection. The action
 * log must then hold exactly one connect, for cisco-local-1. The connection state is read from the
 * activity's TalriRelViewModel rather than from the screen.
 */
package com.talrirel.android.vpn

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import com.alnolia.reactnativeopenconnect.core.OpenVpnService
import com.talrirel.android.*
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.vpn.core.TalriRel
import java.net.ServerSocket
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
class TestConfigTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /**
     * Rows may lie off screen, so the single scrollable node is first scrolled to the row.
     */
    private fun tapRow(location: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(location))
        compose.click(location)
    }

    @Test
    fun testConfigRowsConnectOnceAndDisconnect() {
        ServerSocket(0).use { server ->
            compose.reachActiveHome(OpenVpnService::class.java) { edit("cisco", "address" to "127.0.0.1:${server.localPort}") }
            compose.waitForText(compose.str(R.string.disconnected))
            // Nothing in the app leads to the route; the app's own router opens it.
            goto(MenaScreens.TestConfig)
            compose.waitForText("Disconnect")
            // Taken from the activity's ViewModelStore, so this is the instance already there if
            // the screen uses activity scope.
            val vpn = ViewModelProvider(compose.activity)[TalriRelViewModel::class.java]

            tapRow("Loopback 1")
            compose.waitFor("connected") { vpn.state.value == TalriRel.Status.CONNECTED }
            // While connected another row does nothing.
            tapRow("Loopback Shadowsocks")
            compose.click("Disconnect")
            compose.waitFor("disconnected") { vpn.state.value == TalriRel.Status.NOT_CONNECTED }
            // Lists the uids of the connect actions in the log. It is a lambda so that each poll
            // reads the records again.
            val connects = { records("action_log").filter { it.getString("action") == "connect" }.map { it.getJSONObject("meta").getString("uid") } }
            compose.waitFor("connect log") { connects().isNotEmpty() }
            // A single connect, for Loopback 1's uid, shows that the Shadowsocks tap while
            // connected started nothing.
            assertEquals(listOf("cisco-local-1"), connects())
        }
    }
}
