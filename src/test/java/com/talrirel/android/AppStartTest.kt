/*
 * Launches MainActivity under Robolectric and checks that a node showing the build's version name
 * exists. InstalledApp is the outer rule, so its setup runs before the compose rule starts the
 * activity and its cleanup runs after the activity closes.
 */
package com.talrirel.android

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AppStartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun appStartsOnTheSplashScreen() {
        compose.onNodeWithText("Version: ${BuildConfig.VERSION_NAME}").assertExists()
    }
}
