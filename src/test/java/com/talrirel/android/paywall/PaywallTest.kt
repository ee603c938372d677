/*
 * Exercises the paywall's purchase listener without a store. completePurchase finds the paywall
 * library's view model among the navigation back stack's per-entry stores, reads its options by
 * reflection, and calls the listener with a hand-built transaction and customer. The first
 * purchase, from the intro, is refused by the backend. The second is confirmed by the test through
 * post before the call, so the app logs it and Home shows the active plan.
 */
package com.talrirel.android.paywall

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.ProductType
import com.revenuecat.purchases.models.PurchaseState
import com.revenuecat.purchases.models.PurchaseType
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.ui.revenuecatui.PaywallOptions
import com.talrirel.android.*
import java.util.Date
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PaywallTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /**
     * Counts backend skip records; the test expects exactly one, from the intro's paywall.
     */
    private fun skips() = records("user_ignite").count { it.getString("action") == "paywallSkip" }

    /**
     * Lists every view model in the store by key; the !! assumes each key still has a model.
     */
    private fun ViewModelStore.models(): List<ViewModel> = keys().map { get(it)!! }

    /**
     * Reads a declared field by reflection, including a private one; it fails if the field is
     * absent or null.
     */
    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!

    /**
     * What RevenueCat's paywall does once the store confirms a purchase: it calls the listener
     * MenaPaywall gave it (kept in the options of the library's view model on the paywall's entry).
     */
    private fun completePurchase(token: String, product: String) {
        // single fails unless exactly one navigation view model exists in the activity's store.
        val nav = compose.activity.viewModelStore.models().single { it.javaClass.simpleName == "NavControllerViewModel" }
        // Searches every back stack entry's store; single requires that exactly one paywall view
        // model is open.
        val paywall = (nav.field("viewModelStores") as Map<*, *>).values.flatMap { (it as ViewModelStore).models() }
            .single { it.javaClass.simpleName == "PaywallViewModelImpl" }
        // A purchased subscription transaction for the given product, carrying the token that the
        // app forwards to the backend.
        val transaction = StoreTransaction("GPA.1", listOf(product), ProductType.SUBS, 0L, token, PurchaseState.PURCHASED,
            true, null, JSONObject(), presentedOfferingContext = null, null, PurchaseType.GOOGLE_PURCHASE, null, null, null)
        // A customer with no entitlements and an anonymous user id, enough for the listener call.
        val customer = CustomerInfo(EntitlementInfos(emptyMap()), emptyMap(), emptyMap(), Date(), 3, Date(), "\$RCAnonymousID:test", null, null, JSONObject().put("subscriber", JSONObject()))
        // The listener runs on the UI thread, where the library would call it.
        compose.runOnUiThread { (paywall.field("options") as PaywallOptions).listener!!.onPurchaseCompleted(customer, transaction) }
    }

    @Test
    fun paywallFromIntroChecksRestoreThenClosesToHomeAlone() {
        // Skipping the intro leads to its paywall.
        compose.click(compose.str(R.string.skipTitle))
        // A purchase the store confirms is verified with the backend, which confirms none: its
        // answer is shown, nothing is logged as bought, and the paywall can still be closed.
        compose.waitForText("OK")
        completePurchase("purchase-token-1", "monthly")
        compose.waitFor("verify") { records("purchase_attempt").any { it.getString("endpoint") == "verify" } }
        // The verify request's body is exactly the purchase token.
        assertEquals("purchase-token-1", records("purchase_attempt").single { it.getString("endpoint") == "verify" }.getString("body"))
        compose.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "No purchase could be confirmed" }
        assertTrue(records("user_ignite").none { it.getString("action") == "purchase" })
        compose.click("OK")
        compose.waitForText(compose.str(R.string.subscribeToday))
        // The first-time restore check sent RevenueCat's user id; the backend restores nothing.
        val restore = records("purchase_attempt").single { it.getString("endpoint") == "restore_purchase" }
        assertTrue(restore.getJSONObject("body").getString("rc_id").startsWith("\$RCAnonymousID:"))
        // Closing the intro's paywall logged one skip.
        assertEquals(1, skips())
        // From Home: a purchase the store stand-in confirms (the test's own call) is verified, logged,
        // and the refreshed splash makes Home active.
        compose.click(compose.str(R.string.subscribeToday))
        compose.waitForText("OK")
        // Makes the backend accept the second token before the purchase is reported, so its verify
        // call succeeds.
        assertEquals(200, post("store/confirm", """{"token": "purchase-token-2"}"""))
        completePurchase("purchase-token-2", "monthly")
        compose.waitFor("purchase log") { records("user_ignite").any { it.getString("action") == "purchase" } }
        // The remaining-days text on Home appears only once the refreshed splash has the active
        // subscription.
        compose.waitForText("30 days left")
        // Home is all that is left on the back stack: Back leaves the app.
        compose.back()
        assertTrue(compose.activity.isFinishing)
    }
}
