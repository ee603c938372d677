package com.talrirel.android.paywall

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PaywallEntryTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun paywallFromHomeAndFromMenuClosesBackToThem() {
        compose.skipIntroAndClosePaywall()
        val subscribe = compose.activity.getString(R.string.subscribeToday)
        compose.tap(subscribe)
        compose.tap("OK")
        compose.waitForText(subscribe)
        compose.tap(compose.activity.getString(R.string.more))
        compose.tap(subscribe)
        compose.tap("OK")
        compose.waitForText(compose.activity.getString(R.string.about))
        // Only the close from the intro's paywall counts as a skip.
        assertEquals(1, records("user_ignite").count { it.getString("action") == "paywallSkip" })
    }
}
