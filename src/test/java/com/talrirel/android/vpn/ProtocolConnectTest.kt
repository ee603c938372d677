/*
 * Picks V2Ray on Home and connects through a vless link to a local TCP listener. It then speaks
 * SOCKS5 to the core's proxy on TalriRelCore.SOCKS_PORT and checks that CONNECT reaches that
 * listener. Finally it checks that the proxy can't be reached through a non-loopback address.
 */
package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import com.talrirel.v2ray.V2rayVpnService
import com.talrirel.core.TalriRelCore
import java.io.DataInputStream
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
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
                // Only the host and port of the link come from the test; they aim it at the
                // listener.
                edit("v2ray", "link" to "vless://74ca6da8-ac92-4ffb-94b1-50b8e5accac5@127.0.0.1:${server.localPort}?encryption=none&security=none&type=tcp#Local")
            }
            // The protocol button opens the list; the choice is stored and read back by Home.
            compose.click(compose.str(R.string.ciscoVpn))
            compose.click(compose.str(R.string.v2rayVpn))
            // Loopback VMess appears once Home shows the server for the stored V2Ray choice.
            compose.waitForText("Loopback VMess")
            compose.click(compose.str(R.string.disconnected))
            compose.waitForText(compose.str(R.string.connected))
            // While the core runs, the SOCKS5 proxy answers as RFC 1928 fixes: no authentication,
            // then a CONNECT to the test's server succeeds with the IPv4 address and port it is bound to.
            lateinit var proxy: Socket
            // The proxy may start after Connected shows, so connecting is retried until it
            // succeeds. lateinit keeps the socket for the block below.
            compose.waitFor("SOCKS proxy") { runCatching { proxy = Socket("127.0.0.1", TalriRelCore.SOCKS_PORT) }.isSuccess }
            proxy.use { socks ->
                val port = server.localPort
                socks.getOutputStream().write(byteArrayOf(5, 1, 0, 5, 1, 0, 1, 127, 0, 0, 1, (port shr 8).toByte(), port.toByte()))
                // The reply is two bytes of method choice plus ten of CONNECT reply, and readFully
                // blocks until all 12 have arrived.
                val reply = DataInputStream(socks.getInputStream()).run { ByteArray(12).also { readFully(it) } }
                // Only the first ten bytes are compared: method 0, then status 0, reserved, IPv4
                // and 127.0.0.1. The two port bytes are left out.
                assertArrayEquals(byteArrayOf(5, 0, 5, 0, 0, 1, 127, 0, 0, 1), reply.copyOf(10))
            }
            // Other devices on the network don't reach it: it listens on the loopback address alone.
            val lan = NetworkInterface.getNetworkInterfaces().asSequence().flatMap { it.inetAddresses.asSequence() }
                .first { !it.isLoopbackAddress && !it.isLinkLocalAddress }
            // first throws if the host has no address other than loopback or link-local. The test
            // passes only when connecting through that address fails.
            assertTrue(runCatching { Socket(lan, TalriRelCore.SOCKS_PORT).close() }.isFailure)
            compose.click(compose.str(R.string.connected))
            compose.waitForText(compose.str(R.string.disconnected))
        }
    }
}
