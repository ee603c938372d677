package com.talrirel.android.vpn

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.alnolia.reactnativeopenconnect.core.OpenVpnService
import com.talrirel.android.*
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ConnectionSideJobsTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    // The rating dialog's texts (utils.RatingDialog): its title and the rate button share one.
    private val rate = "تقييم التطبيق"
    /**
     * This is the dialog's decline button; tapping it closes the prompt without rating.
     */
    private val decline = "رفض"

    /**
     * Counts the server_report records so far. The test expects exactly one, from the stuck
     * attempt, to the end.
     */
    private fun reported() = records("server_report").size

    /**
     * Taps the circle, which reads Disconnected while idle, and waits for Connected. It is called
     * only once the open server is selected.
     */
    private fun connect() {
        compose.click(compose.str(R.string.disconnected))
        compose.waitForText(compose.str(R.string.connected))
    }

    @Test
    fun timeoutReportTimerAndRatingPrompt() {
        compose.hostServices(OpenVpnService::class.java)
        compose.reachHome()
        // With a null prepare result, Robolectric's VpnService.prepare reports the VPN as already
        // allowed, so connecting opens no consent screen.
        ShadowVpnService.setPrepareResult(null)

        // A server that never answers (its accept queue is full, so an attempt stays CONNECTING)
        // behind Loopback 1, an open one behind Loopback Streaming.
        val stuck = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        // The listener's backlog is 1. Sockets connect to it until one fails within 300 ms; the
        // failing socket is closed and the rest are kept, so the queue stays full and any further
        // connect hangs.
        val fillers = generateSequence { Socket() }.takeWhile { s ->
            runCatching { s.connect(stuck.localSocketAddress, 300) }.isSuccess.also { if (!it) s.close() }
        }.toList()
        // use closes the open server at the end. The stuck server and its fillers are closed by
        // hand once their part is over.
        ServerSocket(0).use { server ->
            compose.saveSplash {
                edit("cisco", "address" to "127.0.0.1:${stuck.localPort}")
                edit("cisco_streaming", "address" to "127.0.0.1:${server.localPort}")
            }
            compose.click(compose.str(R.string.disconnected))
            compose.waitForText(compose.str(R.string.connecting))
            // Twenty seconds of the app's own clock: the server is reported while still connecting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
            // Exactly one report is expected, filed while the attempt is still pending.
            compose.waitFor("timeout report") { reported() == 1 }
            // The attempt is still Connecting after the report, and tapping it cancels back to
            // Disconnected.
            assertTrue(compose.shown(compose.str(R.string.connecting)))
            compose.click(compose.str(R.string.connecting))
            compose.waitForText(compose.str(R.string.disconnected))
            fillers.forEach { it.close() }
            stuck.close()

            // Tapping the current server opens the list, from which the streaming server is
            // picked.
            compose.click("Loopback 1")
            compose.click("Loopback Streaming")
            // Home again (the list, which shows both, gone) with the open server.
            compose.waitFor("open server chosen") {
                compose.shown("Loopback Streaming") && !compose.shown("Loopback 1") && compose.shown(compose.str(R.string.disconnected))
            }
            // First connection: the rating prompt; the timer runs on the app's clock.
            connect()
            compose.waitForText(rate)
            compose.click(decline)
            compose.waitFor("prompt closed") { !compose.shown(rate) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // Three seconds on the looper's clock make the timer read 00:00:0x. A substring match
            // is used because the last digit isn't fixed.
            compose.waitFor("timer") { compose.onAllNodes(hasText("00:00:0", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            // A success is no failure: nothing more reported, even 20 s on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
            compose.click(compose.str(R.string.connected))
            compose.waitForText(compose.str(R.string.disconnected))

            // Second connection: offered again; rating opens the store page.
            connect()
            compose.waitForText(rate)
            // The title and the button share one text, so the button is told apart as the node
            // with a click action.
            compose.onNode(hasText(rate) and hasClickAction()).performClick()
            // peekNextStartedActivity reads Robolectric's next started intent without taking it
            // off the queue.
            val store = shadowOf(compose.activity.application).peekNextStartedActivity()
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("market://details?id=${compose.activity.packageName}", store.dataString)
            compose.waitFor("prompt closed") { !compose.shown(rate) }
            compose.click(compose.str(R.string.connected))
            compose.waitForText(compose.str(R.string.disconnected))

            // After rating, never again.
            connect()
            // No prompt appears on this connection, so the test waits for the timer and only then
            // checks that the prompt is absent.
            compose.waitFor("timer") { compose.onAllNodes(hasText("00:00:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            assertFalse(compose.shown(rate))
            // The count is still one: no successful connection or disconnect added a report.
            assertEquals(1, reported())
        }
    }
}
