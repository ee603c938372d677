/*
 * Walks Home through its account states by rewriting the cached splash data. Before Home opens, a
 * staff reply must be counted into the stored unseen-support value and its badge, and a RevenueCat
 * id must be stored. After that, a not-active account offers Subscribe, an account that had a
 * subscription before shows the plan picker, and an active one shows the connect circle, server,
 * protocol and REMAIN.
 */
package com.talrirel.android.vpn

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.dataStore.flowInt
import com.talrirel.android.data.dataStore.flowString
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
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
class HomeStatesTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /**
     * Blocks for the first value of the activity's DataStore flow for a key. firstOrNull gives
     * null if the flow ends without one.
     */
    private fun stored(key: String) = runBlocking { compose.activity.flowString(key).firstOrNull() }

    @Test
    fun homeShowsEachAccountStateAndStartsItsWorkers() {
        compose.waitForText(compose.str(R.string.skipTitle))
        // Support writes before Home opens: the unseen count reaches the Support tab's badge.
        val userId = compose.cachedSplash()["user_id"]!!.jsonPrimitive.content
        staffReply("""{"user_id": $userId, "body": "Hello"}""")
        compose.reachHome()
        compose.waitFor("unseen support count") { runBlocking { compose.activity.flowInt(MenaDataStore.UNSEEN_SUPPORTS).firstOrNull() } == 1 }
        compose.waitForText("1")
        // The check fails on a missing key and on an empty string alike.
        compose.waitFor("RevenueCat id stored") { !stored("LAST_SYNCED_REVENUECAT_ID_KEY").isNullOrEmpty() }

        // Not active: the button opens the paywall.
        compose.click(compose.str(R.string.subscribeToday))
        // The paywall counts as opened once Subscribe Today leaves the screen, and back() must
        // bring Subscribe Today back.
        compose.waitFor("paywall") { !compose.shown(compose.str(R.string.subscribeToday)) }
        compose.back()
        compose.waitForText(compose.str(R.string.subscribeToday))

        // Expired (subscribed before): its own view, which opens the paywall too.
        compose.saveSplash(mapOf("had_subscription_before" to JsonPrimitive(true)))
        compose.waitForText(compose.str(R.string.pickYourPlan))
        compose.click(compose.str(R.string.subscribeToday))
        compose.waitFor("paywall") { !compose.shown(compose.str(R.string.pickYourPlan)) }
        compose.back()

        // Active: the connect circle, the selected server and protocol, and the account's data.
        compose.saveSplash()
        compose.waitForText(compose.str(R.string.disconnected))
        compose.waitForText("Loopback 1")
        compose.waitForText(compose.str(R.string.ciscoVpn))
        compose.waitForText(REMAIN)
    }
}
