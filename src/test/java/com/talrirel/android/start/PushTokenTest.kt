/*
 * Hands a new push token straight to the messaging service and waits until the backend holds a
 * push_token record with that value.
 */
package com.talrirel.android.start

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import com.talrirel.android.services.MenaFirebaseService
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PushTokenTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun aNewPushTokenIsSentToTheBackend() {
        // Waiting for the intro first lets the app's startup finish before the service is created.
        compose.waitForText(compose.str(R.string.intro_title_1))
        Robolectric.setupService(MenaFirebaseService::class.java).onNewToken("push-token-1")
        // Polls for up to 10 seconds, since the token reaches the backend asynchronously.
        compose.waitUntil(10_000) { records("push_token").any { it.getString("value") == "push-token-1" } }
    }
}
