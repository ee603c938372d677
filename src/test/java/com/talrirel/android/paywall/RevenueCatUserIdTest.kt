/*
 * Signs in by email with a one-time code that the test reads from the backend state. It then waits
 * for the signed-in user's id to be stored under the revenuecat_user_ids key. Each step waits on
 * backend state rather than on the UI: first the code is issued, then the email is mapped to a
 * user id. storedIds reads the stored string's current value, and the final wait compares it to
 * that id as text.
 */
package com.talrirel.android.paywall

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.*
import com.talrirel.android.data.dataStore.flowString
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class RevenueCatUserIdTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /**
     * Takes the first value the flow emits, which is the currently stored string.
     */
    private fun storedIds() = runBlocking { compose.activity.flowString("revenuecat_user_ids").first() }

    @Test
    fun splashRefreshAfterLoginSetsTheUserIdAttribute() {
        compose.openLogin()
        val email = "rc-attribute@example.com"
        compose.onNode(hasSetTextAction()).performTextInput(email)
        compose.click(compose.str(R.string.signIn))
        // Waits until the backend has issued a code for this email; the safe call treats a missing
        // otps object as not yet issued.
        compose.waitUntil(10_000) { JSONObject(Backend.state()).optJSONObject("otps")?.has(email) == true }
        // The code is read from the backend's state instead of being typed from a known value.
        val code = JSONObject(Backend.state()).getJSONObject("otps").getJSONObject(email).getString("code")
        compose.waitForText(compose.str(R.string.continueTitle))
        compose.onNode(hasSetTextAction()).performTextInput(code)
        compose.click(compose.str(R.string.continueTitle))
        // The email appearing in the emails map means the account sign-in completed.
        compose.waitUntil(10_000) { JSONObject(Backend.state()).getJSONObject("emails").has(email) }
        // The id the stored value must equal, compared as its decimal string.
        val userId = JSONObject(Backend.state()).getJSONObject("emails").getInt(email)
        // The login's splash refresh hands the user id to RevenueCatManager.
        compose.waitUntil(20_000) { storedIds() == "$userId" }
    }
}
