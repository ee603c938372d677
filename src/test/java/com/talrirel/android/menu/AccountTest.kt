package com.talrirel.android.menu

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.Backend
import com.talrirel.android.BuildConfig
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.start.openLogin
import com.talrirel.android.start.tap
import com.talrirel.android.support.PHONE
import com.talrirel.android.vpn.AppDriver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** A signed-in user logs out, signs in again, reads About, opens its links and deletes the account. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = PHONE)
class AccountTest {
    init { Backend.url }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private val app = AppDriver(compose)
    private fun s(id: Int) = compose.activity.getString(id)
    private val state get() = JSONObject(Backend.state())
    /** Waits for [text] and taps it, scrolled into view first. */
    private fun click(text: String) = app.waitForText(text).also { compose.tap(text) }
    private fun tokensOf(id: Int) = state.getJSONObject("tokens").let { t -> t.keys().asSequence().count { t.getInt(it) == id } }

    /** On the Login screen: email, the server's one-time code, Home, then the More tab. */
    private fun signIn(email: String) {
        compose.onNode(hasSetTextAction()).performTextInput(email)
        click(s(R.string.signIn))
        app.waitForText(s(R.string.OtpTitle))
        compose.onNode(hasSetTextAction()).performTextInput(Backend.otpFor(email))
        click(s(R.string.continueTitle))
        app.waitForText(s(R.string.home))
        click(s(R.string.more))
    }

    /** Taps [button] and returns the web address the app asked the system to view. */
    private fun opened(button: Int): String {
        click(s(button))
        compose.waitForIdle()
        val intent = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    /** Login is all that is left on the back stack: Back leaves the app (Robolectric keeps it drawn). */
    private fun backLeavesTheApp() {
        shadowOf(compose.activity).resetIsFinishing()
        app.back()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun logoutAboutLinksAndDeleteAccount() {
        val email = "account-test@example.com"
        compose.openLogin()
        signIn(email)
        val user = state.getJSONObject("users").let { u -> u.keys().asSequence().map(u::getJSONObject).first { it.optString("email") == email } }
        val id = user.getInt("id")
        val tokens = tokensOf(id)

        click(s(R.string.logout))
        app.waitForText(s(R.string.logOutDialogDescription))
        compose.onAllNodesWithText(s(R.string.logOut)).onLast().performClick()
        app.waitForText(s(R.string.signIn))
        app.waitFor("token revoked") { tokensOf(id) == tokens - 1 }
        backLeavesTheApp()

        signIn(email)
        click(s(R.string.about))
        listOf(email, user.getString("username"), BuildConfig.VERSION_NAME, "No active subscription").forEach { app.waitForText(it) }
        assertEquals("${Backend.url}files/terms.html", opened(R.string.termsOfUse))
        assertEquals("${Backend.url}files/privacy.html", opened(R.string.privacyPolicy))

        click(s(R.string.deleteAccount))
        click(s(R.string.cancel))
        app.waitFor("dialog closed") { !app.shown(s(R.string.deleteAccountDescriptionTitle)) }
        assertTrue(state.getJSONObject("users").has("$id"))
        click(s(R.string.deleteAccount))
        app.waitForText(s(R.string.deleteAccountDescriptionTitle))
        compose.onAllNodesWithText(s(R.string.deleteAccount)).onLast().performClick()
        app.waitForText(s(R.string.signIn))
        assertNull(state.getJSONObject("users").optJSONObject("$id"))
        backLeavesTheApp()
    }
}
