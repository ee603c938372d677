package com.talrirel.android.paywall

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import org.junit.Assert.assertEquals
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
class PaywallTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private fun skips() = records("user_ignite").count { it.getString("action") == "paywallSkip" }

    @Test
    fun paywallFromIntroChecksRestoreThenClosesToHomeAlone() {
        compose.skipIntroAndClosePaywall()
        // The first-time restore check sent RevenueCat's user id; the backend restores nothing.
        val restore = records("purchase_attempt").single { it.getString("endpoint") == "restore_purchase" }
        assertTrue(restore.getJSONObject("body").getString("rc_id").startsWith("\$RCAnonymousID:"))
        assertEquals(1, skips())
        // Home is all that is left on the back stack: Back leaves the app.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(compose.activity.isFinishing)
    }
}
