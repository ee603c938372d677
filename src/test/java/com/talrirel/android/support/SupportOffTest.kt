/*
 * With support_enabled set to 0 in the backend config, the Support tab shows a reseller offer in
 * place of tickets, and each contact row opens its own chat link. The links are read from the
 * intents that the activity's Robolectric shadow records.
 */
package com.talrirel.android.support

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrirel.android.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = PHONE)
class SupportOffTest {
    init {
        backendWith { put("support_enabled", 0) }
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun supportOffShowsTheReseller() {
        compose.openTab(R.string.support)
        // substring = true because this phrase is only part of the heading's text.
        compose.waitForText("Buy through a reseller", substring = true)
        compose.onNodeWithText("1 year - 40 USD").assertExists()
        assertTrue(!compose.shown(compose.str(R.string.new_ticket)))

        compose.onNodeWithText("Telegram : Reseller on Telegram").performClick()
        // nextStartedActivity takes the recorded intent, so the second assertion sees only the
        // second click's intent.
        assertEquals("https://t.me/example_reseller", shadowOf(compose.activity).nextStartedActivity.dataString)
        compose.onNodeWithText("Whatsapp : Reseller on WhatsApp").performClick()
        assertEquals("https://wa.me/15550100000", shadowOf(compose.activity).nextStartedActivity.dataString)
    }
}
