package com.talrirel.android.paywall

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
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
class AboutRestoreTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun restoreAsksTheBackendAndShowsTheStoresAnswer() {
        compose.skipIntroAndClosePaywall()
        val restoresBefore = records("purchase_attempt").count { it.getString("endpoint") == "restore_purchase" }
        compose.tap(compose.activity.getString(R.string.more))
        compose.tap(compose.activity.getString(R.string.about))
        compose.tap(compose.activity.getString(R.string.restorePurchase))
        // Play billing is unavailable here: its answer is shown.
        val error = compose.activity.getString(R.string.unknownError)
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == error }
        compose.waitUntil(10_000) {
            records("purchase_attempt").count { it.getString("endpoint") == "restore_purchase" } == restoresBefore + 1
        }
        val restore = records("purchase_attempt").last { it.getString("endpoint") == "restore_purchase" }
        assertTrue(restore.getJSONObject("body").getString("rc_id").startsWith("\$RCAnonymousID:"))
    }
}
