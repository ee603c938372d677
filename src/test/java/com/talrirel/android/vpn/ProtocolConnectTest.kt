package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.vpn.AppDriver.Companion.edit
import com.talrirel.v2ray.V2rayVpnService
import java.net.ServerSocket
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProtocolConnectTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private val d = AppDriver(compose)

    @Test
    fun chosenProtocolIsStoredAndV2rayConnects() {
        ServerSocket(0).use { server ->
            d.reachHome()
            ShadowVpnService.setPrepareResult(null)
            d.hostServices(V2rayVpnService::class.java)
            d.saveSplash {
                edit("v2ray", "link" to "vless://74ca6da8-ac92-4ffb-94b1-50b8e5accac5@127.0.0.1:${server.localPort}?encryption=none&security=none&type=tcp#Local")
            }
            // The protocol button opens the list; the choice is stored and read back by Home.
            d.click(d.str(R.string.ciscoVpn))
            d.click(d.str(R.string.v2rayVpn))
            d.waitForText("Loopback VMess")
            d.click(d.str(R.string.disconnected))
            d.waitForText(d.str(R.string.connected))
            d.click(d.str(R.string.connected))
            d.waitForText(d.str(R.string.disconnected))
        }
    }
}
