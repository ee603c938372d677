package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.data.dataStore.flowInt
import com.talrirel.android.data.dataStore.flowString
import com.talrirel.android.data.dataStore.MenaDataStore
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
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
class HomeStatesTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private val d = AppDriver(compose)

    private fun stored(key: String) = runBlocking { compose.activity.flowString(key).firstOrNull() }

    @Test
    fun homeShowsEachAccountStateAndStartsItsWorkers() {
        d.waitForText(d.str(R.string.skipTitle))
        // Support writes before Home opens: the unseen count reaches the Support tab's badge.
        val userId = d.cachedSplash()["user_id"]!!.jsonPrimitive.content
        assertTrue(AppDriver.post("staff/reply", """{"user_id": $userId, "body": "Hello"}""") == 200)
        d.reachHome()
        d.waitFor("unseen support count") { runBlocking { compose.activity.flowInt(MenaDataStore.UNSEEN_SUPPORTS).firstOrNull() } == 1 }
        d.waitForText("1")
        d.waitFor("RevenueCat id stored") { !stored("LAST_SYNCED_REVENUECAT_ID_KEY").isNullOrEmpty() }

        // Not active: the button opens the paywall.
        d.click(d.str(R.string.subscribeToday))
        d.waitFor("paywall") { !d.shown(d.str(R.string.subscribeToday)) }
        d.back()
        d.waitForText(d.str(R.string.subscribeToday))

        // Expired (subscribed before): its own view, which opens the paywall too.
        d.saveSplash(mapOf("had_subscription_before" to JsonPrimitive(true)))
        d.waitForText(d.str(R.string.pickYourPlan))
        d.click(d.str(R.string.subscribeToday))
        d.waitFor("paywall") { !d.shown(d.str(R.string.pickYourPlan)) }
        d.back()

        // Active: the connect circle, the selected server and protocol, and the account's data.
        d.saveSplash()
        d.waitForText(d.str(R.string.disconnected))
        d.waitForText("Loopback 1")
        d.waitForText(d.str(R.string.ciscoVpn))
        d.waitForText(AppDriver.REMAIN)
    }
}
