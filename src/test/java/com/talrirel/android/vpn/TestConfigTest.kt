package com.talrirel.android.vpn

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import com.alnolia.reactnativeopenconnect.core.OpenVpnService
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.navigation.navigator.MenaRouter
import com.talrirel.android.paywall.records
import com.talrirel.android.vpn.AppDriver.Companion.edit
import com.talrirel.android.vpn.core.TalriRel
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class TestConfigTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private val d = AppDriver(compose)

    private fun tapRow(location: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(location))
        d.click(location)
    }

    @Test
    fun testConfigRowsConnectOnceAndDisconnect() {
        ServerSocket(0).use { server ->
            d.reachHome()
            ShadowVpnService.setPrepareResult(null)
            d.hostServices(OpenVpnService::class.java)
            d.saveSplash { edit("cisco", "address" to "127.0.0.1:${server.localPort}") }
            d.waitForText(d.str(R.string.disconnected))
            // Nothing in the app leads to the route; the app's own router opens it.
            CoroutineScope(Dispatchers.Main).launch { GlobalContext.get().get<MenaRouter>().goto(MenaScreens.TestConfig) }
            d.waitForText("Disconnect")
            val vpn = ViewModelProvider(compose.activity)[TalriRelViewModel::class.java]

            tapRow("Loopback 1")
            d.waitFor("connected") { vpn.state.value == TalriRel.Status.CONNECTED }
            // While connected another row does nothing.
            tapRow("Loopback Shadowsocks")
            d.click("Disconnect")
            d.waitFor("disconnected") { vpn.state.value == TalriRel.Status.NOT_CONNECTED }
            val connects = { records("action_log").filter { it.getString("action") == "connect" }.map { it.getJSONObject("meta").getString("uid") } }
            d.waitFor("connect log") { connects().isNotEmpty() }
            assertEquals(listOf("cisco-local-1"), connects())
        }
    }
}
