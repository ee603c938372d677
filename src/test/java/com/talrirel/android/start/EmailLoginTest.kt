/*
 * Signs in with an email and one-time code through the UI, then checks that the app shows the
 * logged-in state and that four background workers each finish successfully. Reading Backend.url
 * in init runs Backend's first-access work before the compose rule is built. The rule chain runs
 * InstalledApp around the activity, so it sets up before launch and tears down after.
 */
package com.talrirel.android.start

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import com.talrirel.android.worker.AnalyticsReporterWorker
import com.talrirel.android.worker.GetSplashWorker
import com.talrirel.android.worker.SendUserPreferredLanguageWorker
import com.talrirel.android.worker.UserIgniteInitWorker
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class EmailLoginTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun emailAndOneTimeCodeSignInAndGoHome() {
        val email = "email-login@example.com"
        compose.openLogin()
        compose.signIn(email)
        // Waiting for the logout label first puts the worker checks after the sign-in has taken
        // effect in the UI.
        compose.waitForText(compose.str(R.string.logout))
        // The background work signing in starts, each against the backend
        compose.waitForWorkSuccess(GetSplashWorker::class)
        compose.waitForWorkSuccess(SendUserPreferredLanguageWorker::class)
        compose.waitForWorkSuccess(UserIgniteInitWorker::class)
        compose.waitForWorkSuccess(AnalyticsReporterWorker::class)
    }
}
