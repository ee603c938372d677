/*
 * Switches the backend's intro to the single-page type. It then checks that Next, followed by OK,
 * leads to the paywall, and that the paywall's Back finishes the activity at once.
 */
package com.talrirel.android.start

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

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class IntroSingleTest {
    init {
        // Runs in init, before the compose rule is built, so the app starts against the edited
        // config.
        backendWith { getJSONObject("intro_message").put("type", "single_page") }
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun singlePageIntroShowsTheBoxesAndGoesToTheUserIgnitePaywall() {
        compose.waitForText("Six protocols, one tap")
        compose.click(compose.str(R.string.next))
        // The paywall opened from "userIgnite": its close goes Home with nothing left behind it.
        compose.click("OK")
        compose.waitForText(compose.str(R.string.subscribeToday))
        compose.back()
        // Checked without waiting, because Back must finish the activity immediately.
        assertTrue(compose.activity.isFinishing)
    }
}
