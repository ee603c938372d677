package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talrirel.android.*
import com.talrirel.v2ray.V2rayVpnService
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
class ProtocolConnectTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun chosenProtocolIsStoredAndV2rayConnects() {
        ServerSocket(0).use { server ->
            compose.reachActiveHome(V2rayVpnService::class.java) {
                edit("v2ray", "link" to "vless://74ca6da8-ac92-4ffb-94b1-50b8e5accac5@127.0.0.1:${server.localPort}?encryption=none&security=none&type=tcp#Local")
            }
            // The protocol button opens the list; the choice is stored and read back by Home.
            compose.click(compose.str(R.string.ciscoVpn))
            compose.click(compose.str(R.string.v2rayVpn))
            compose.waitForText("Loopback VMess")
            compose.connectAndDisconnect()
        }
    }
}
