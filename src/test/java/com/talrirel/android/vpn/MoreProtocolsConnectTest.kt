/*
 * Connects and disconnects with OpenVPN over UDP and TCP, WireGuard and Shadowsocks against two
 * local servers: a UDP socket that echoes datagrams and a TCP listener. The splash data is
 * rewritten so that the OpenVPN configs' 1194 and 1443 ports, every WireGuard peer's endpoint and
 * the Shadowsocks port point at these servers. Then the TCP listener's queue is filled, so the
 * next attempt stays Connecting until it fails. That failure must leave the circle Disconnected
 * and file a server report for ss-local-1.
 */
package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import com.talrirel.v2ray.V2rayVpnService
import de.blinkt.openvpn.core.OpenVPNService
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MoreProtocolsConnectTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /** Sets the endpoint of every WireGuard server's peer. */
    private fun MutableMap<String, kotlinx.serialization.json.JsonElement>.wireGuardEndpoint(endpoint: String) {
        // JsonObject is read-only, so the array is rebuilt. Map plus overwrites only
        // server_info.peer.endpoint and keeps every other field. A missing wireguard, server_info
        // or peer key throws on !!.
        this["wireguard"] = JsonArray(this["wireguard"]!!.jsonArray.map { server ->
            val info = server.jsonObject["server_info"]!!.jsonObject
            val peer = JsonObject(info["peer"]!!.jsonObject + ("endpoint" to JsonPrimitive(endpoint)))
            JsonObject(server.jsonObject + ("server_info" to JsonObject(info + ("peer" to peer))))
        })
    }

    @Test
    fun openVpnWireGuardShadowsocksConnectAndASilentServerFails() {
        ServerSocket(0).use { tcp ->
            DatagramSocket(0).use { udp ->
                // A UDP server that answers every datagram.
                thread(isDaemon = true) {
                    // The buffer holds 1500 bytes. receive records the sender, so sending the same
                    // packet returns it to that sender. The loop stops at the first exception, for
                    // example once use has closed the socket.
                    val packet = DatagramPacket(ByteArray(1500), 1500)
                    while (runCatching { udp.receive(packet); udp.send(packet) }.isSuccess) Unit
                }
                compose.reachActiveHome(OpenVPNService::class.java, V2rayVpnService::class.java) {
                    // The configs' fixed ports become the test's servers.
                    this["open_vpn_configs"] = JsonArray(this["open_vpn_configs"]!!.jsonArray.map {
                        // A port is replaced only where it follows a space and ends the line: "
                        // 1194\n" becomes the UDP port and " 1443\n" the TCP one.
                        val body = it.jsonObject["body"]!!.jsonPrimitive.content
                            .replace(" 1194\n", " ${udp.localPort}\n").replace(" 1443\n", " ${tcp.localPort}\n")
                        JsonObject(it.jsonObject + ("body" to JsonPrimitive(body)))
                    })
                    wireGuardEndpoint("127.0.0.1:${udp.localPort}")
                    edit("shadowsocks", "port" to "${tcp.localPort}")
                }
                // These are all six protocol names. Home counts as reached only when exactly one
                // of them, the chosen one, is shown.
                val protocols = listOf(R.string.ciscoVpn, R.string.v2rayVpn, R.string.openvpnUdp, R.string.openvpnTcp,
                    R.string.wireguardVpn, R.string.shadowsocksVpn).map { compose.str(it) }
                var current = compose.str(R.string.ciscoVpn)
                // Cisco is the starting choice. Each round taps the current protocol to open the
                // list, then taps the next protocol.
                for (protocol in listOf(R.string.openvpnUdp, R.string.openvpnTcp, R.string.wireguardVpn, R.string.shadowsocksVpn)) {
                    compose.click(current)
                    current = compose.str(protocol)
                    compose.click(current)
                    // Home again, with the chosen protocol alone (the list names them all).
                    compose.waitFor("Home with $current") { protocols.filter { compose.shown(it) } == listOf(current) }
                    compose.connectAndDisconnect()
                }

                // The server stops answering (its accept queue fills up): the attempt shows Connecting
                // until the core gives up, ends NOT_CONNECTED on the circle and the server is reported.
                val fillers = generateSequence { Socket() }.takeWhile { s ->
                    runCatching { s.connect(InetSocketAddress("127.0.0.1", tcp.localPort), 300) }.isSuccess.also { if (!it) s.close() }
                }.toList()
                // Shadowsocks is still selected after the loop, so this attempt goes to the filled
                // TCP port.
                compose.click(compose.str(R.string.disconnected))
                compose.waitForText(compose.str(R.string.connecting))
                // Waits for a report whose value is ss-local-1, the Shadowsocks server that the
                // attempt used.
                compose.waitFor("server report") { records("server_report").any { it.getString("value") == "ss-local-1" } }
                compose.waitForText(compose.str(R.string.disconnected))
                // The fillers are closed only after the failure has been seen, so the queue stays
                // full for the whole attempt.
                fillers.forEach { it.close() }
            }
        }
    }
}
