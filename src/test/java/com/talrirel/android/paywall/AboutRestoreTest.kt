/*
 * Taps Restore on the About screen and checks two results: the error toast the app shows, and a
 * new restore_purchase record on the backend. The number of such records is counted before the
 * tap, so exactly one more afterwards proves a single request was sent. The last record's body
 * must carry a user id with the anonymous prefix.
 */
package com.talrirel.android.paywall

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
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
        compose.reachHome()
        // Baseline count, because earlier startup steps may already have sent restore requests.
        val restoresBefore = records("purchase_attempt").count { it.getString("endpoint") == "restore_purchase" }
        compose.click(compose.str(R.string.more))
        compose.click(compose.str(R.string.about))
        compose.click(compose.str(R.string.restorePurchase))
        // Play billing is unavailable here: its answer is shown.
        val error = compose.str(R.string.unknownError)
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == error }
        compose.waitUntil(10_000) {
            // Exactly one more record, so a second or missing request fails the wait.
            records("purchase_attempt").count { it.getString("endpoint") == "restore_purchase" } == restoresBefore + 1
        }
        val restore = records("purchase_attempt").last { it.getString("endpoint") == "restore_purchase" }
        // The request body's rc_id must be an anonymous id, with the prefix written as literal
        // text.
        assertTrue(restore.getJSONObject("body").getString("rc_id").startsWith("\$RCAnonymousID:"))
    }
}
