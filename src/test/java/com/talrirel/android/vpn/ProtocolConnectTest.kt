package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.vpn.AppDriver.Companion.edit
import com.talrirel.v2ray.V2rayVpnService
import com.talrirel.core.TalriRelCore
import java.io.DataInputStream
import java.net.ServerSocket
import java.net.Socket
import org.junit.Assert.assertArrayEquals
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
            // While the core runs, the SOCKS5 proxy answers as RFC 1928 fixes: no authentication,
            // then a CONNECT to the test's server succeeds with the IPv4 address and port it is bound to.
            lateinit var proxy: Socket
            d.waitFor("SOCKS proxy") { runCatching { proxy = Socket("127.0.0.1", TalriRelCore.SOCKS_PORT) }.isSuccess }
            proxy.use { socks ->
                val port = server.localPort
                socks.getOutputStream().write(byteArrayOf(5, 1, 0, 5, 1, 0, 1, 127, 0, 0, 1, (port shr 8).toByte(), port.toByte()))
                val reply = DataInputStream(socks.getInputStream()).run { ByteArray(12).also { readFully(it) } }
                assertArrayEquals(byteArrayOf(5, 0, 5, 0, 0, 1, 127, 0, 0, 1), reply.copyOf(10))
            }
            d.click(d.str(R.string.connected))
            d.waitForText(d.str(R.string.disconnected))
        }
    }
}
