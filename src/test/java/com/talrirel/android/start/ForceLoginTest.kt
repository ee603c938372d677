/*
 * Checks that a token revoked on the backend sends the user back to Login on the next request,
 * with nothing left to go back to. The test reaches Home and revokes the app's current token with
 * a direct HTTP call. It then taps a tab whose request must fail with that token.
 */
package com.talrirel.android.start

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import com.talrirel.android.data.remote.MenaApiProvider
import java.net.HttpURLConnection
import java.net.URL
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
class ForceLoginTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun aRevokedTokenForcesLogin() {
        compose.reachHome()
        // The backend revokes the app's token (its logout, called by the operator with that token).
        val revoke = URL(Backend.url + "api/v3/logout").openConnection() as HttpURLConnection
        revoke.requestMethod = "POST"
        revoke.setRequestProperty("authorization", "Bearer ${MenaApiProvider.accessToken}")
        // Reading responseCode sends the POST. A status other than 200 means the token was not
        // revoked, and the rest of the test would prove nothing.
        assertEquals(200, revoke.responseCode)
        // The next call gets 401: Login is shown in place of the tab, with the back stack cleared.
        compose.click(compose.str(R.string.support))
        compose.waitForText(compose.str(R.string.signIn))
        compose.back()
        // Polled, because the activity finishes only after the Back press has been handled.
        compose.waitFor("the app to close") { compose.activity.isFinishing }
    }
}
