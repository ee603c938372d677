/*
 * Connects with the Cisco protocol to a local TCP listener and then disconnects. ServerSocket(0)
 * takes any free port, and use keeps the listener open for the whole attempt, so the edited server
 * address always accepts. Nothing is ever read from the listener.
 */
package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.alnolia.reactnativeopenconnect.core.OpenVpnService
import com.talrirel.android.*
import java.net.ServerSocket
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ConnectTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun ciscoConnectsToAnOpenServerAndDisconnects() {
        ServerSocket(0).use { server ->
            compose.reachActiveHome(OpenVpnService::class.java) { edit("cisco", "address" to "127.0.0.1:${server.localPort}") }
            compose.connectAndDisconnect()
        }
    }
}
