package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.alnolia.reactnativeopenconnect.core.OpenVpnService
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.vpn.AppDriver.Companion.edit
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
class ConnectTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private val d = AppDriver(compose)

    @Test
    fun ciscoConnectsToAnOpenServerAndDisconnects() {
        ServerSocket(0).use { server ->
            d.reachHome()
            // The host's consent, given once; the app still asks through VpnService.prepare.
            ShadowVpnService.setPrepareResult(null)
            d.hostServices(OpenVpnService::class.java)
            d.saveSplash { edit("cisco", "address" to "127.0.0.1:${server.localPort}") }
            d.click(d.str(R.string.disconnected))
            d.waitForText(d.str(R.string.connected))
            d.click(d.str(R.string.connected))
            d.waitForText(d.str(R.string.disconnected))
        }
    }
}
