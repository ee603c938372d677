/*
 * Runs one signed-in user through logout, sign-in again, the About screen, its two web links and
 * account deletion. Each UI step is checked against the backend's JSON state, which state parses
 * afresh on every read. tokensOf turns that state into a per-user count of tokens, so logout is
 * judged by a drop of one from a baseline taken after sign-in. opened consumes one started intent
 * per call. backLeavesTheApp confirms that only the login screen remains after logout and after
 * deletion.
 */
package com.talrirel.android.menu

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.talrirel.android.*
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

    /**
     * A getter, not a stored value: every use fetches and parses the backend state again, so reads
     * before and after an action see different data.
     */
    private val state get() = JSONObject(Backend.state())
    /**
     * Counts the token entries whose value equals the user id; for tokens {"a":7,"b":7,"c":9} and
     * id 7 the result is 2.
     */
    private fun tokensOf(id: Int) = state.getJSONObject("tokens").let { t -> t.keys().asSequence().count { t.getInt(it) == id } }

    /** Taps [button] and returns the web address the app asked the system to view. */
    private fun opened(button: Int): String {
        compose.click(compose.str(button))
        compose.waitForIdle()
        // nextStartedActivity removes the intent it returns, so each call to opened checks only
        // the activity started by its own tap.
        val intent = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // A view intent with no data makes this throw, which fails the test at this point.
        return intent.dataString!!
    }

    /** Login is all that is left on the back stack: Back leaves the app (Robolectric keeps it drawn). */
    private fun backLeavesTheApp() {
        // Clears any finishing flag left from earlier, so the assertion reflects only the Back
        // press that follows.
        shadowOf(compose.activity).resetIsFinishing()
        compose.back()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun logoutAboutLinksAndDeleteAccount() {
        val email = "account-test@example.com"
        compose.openLogin()
        compose.signIn(email)
        // Finds the new user by email among all user objects; first throws if sign-in created no
        // matching user.
        val user = state.getJSONObject("users").let { u -> u.keys().asSequence().map(u::getJSONObject).first { it.optString("email") == email } }
        val id = user.getInt("id")
        // Baseline taken after sign-in, so the revocation check is relative and unaffected by
        // tokens left from other sessions.
        val tokens = tokensOf(id)

        compose.click(compose.str(R.string.logout))
        compose.waitForText(compose.str(R.string.logOutDialogDescription))
        // Several nodes carry the logOut text; the last one in the tree is taken as the dialog's
        // confirm button.
        compose.onAllNodesWithText(compose.str(R.string.logOut)).onLast().performClick()
        compose.waitForText(compose.str(R.string.signIn))
        // Exactly one token fewer means logout revoked the session's token and nothing else.
        compose.waitFor("token revoked") { tokensOf(id) == tokens - 1 }
        backLeavesTheApp()

        compose.signIn(email)
        compose.click(compose.str(R.string.about))
        // The About screen must show the email, the backend username, the build's version name and
        // the subscription line.
        listOf(email, user.getString("username"), BuildConfig.VERSION_NAME, "No active subscription").forEach { compose.waitForText(it) }
        assertEquals("${Backend.url}files/terms.html", opened(R.string.termsOfUse))
        assertEquals("${Backend.url}files/privacy.html", opened(R.string.privacyPolicy))

        compose.click(compose.str(R.string.deleteAccount))
        compose.click(compose.str(R.string.cancel))
        compose.waitFor("dialog closed") { !compose.shown(compose.str(R.string.deleteAccountDescriptionTitle)) }
        // Cancelling the dialog must leave the user record in the backend.
        assertTrue(state.getJSONObject("users").has("$id"))
        compose.click(compose.str(R.string.deleteAccount))
        compose.waitForText(compose.str(R.string.deleteAccountDescriptionTitle))
        // The menu entry and the dialog button share the deleteAccount text; onLast takes the
        // button in the dialog.
        compose.onAllNodesWithText(compose.str(R.string.deleteAccount)).onLast().performClick()
        compose.waitForText(compose.str(R.string.signIn))
        // optJSONObject yields null once the backend has removed the user.
        assertNull(state.getJSONObject("users").optJSONObject("$id"))
        backLeavesTheApp()
    }
}
