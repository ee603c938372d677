/*
 * Checks that Login offers the guest button only when it is opened from the intro. Using that
 * button marks the user logged in, shows the paywall text and records a user_ignite login whose
 * paywallScreen is anonymous. Afterwards Home is the only entry left, so Back closes the app.
 */
package com.talrirel.android.start

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import com.talrirel.android.*
import com.talrirel.android.navigation.MenaScreens
import org.junit.Assert.assertFalse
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
class GuestLoginTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun guestButtonSetsTheLoginFlagsAndGoesHome() {
        compose.reachHome()
        assertFalse(dataStore.isUserLogin())
        // Waits until the sign-in label shows and exactly one scrollable list exists. The later
        // onNode calls throw if two nodes match, so this makes sure the list they scroll is
        // Login's alone.
        val loginAlone = { compose.waitFor("Login alone") { compose.shown(compose.str(R.string.signIn)) && compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().size == 1 } }
        // Login opened from anywhere but the intro offers no guest button
        goto(MenaScreens.Login())
        loginAlone()
        // Scrolling to index 1 brings the lower items into composition. Without it, the guest
        // button being absent would prove nothing.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
        assertFalse(compose.shown(compose.str(R.string.loginAsGuest)))
        compose.back()
        compose.waitFor("Home again") { !compose.shown(compose.str(R.string.signIn)) }
        goto(MenaScreens.Login(openFromIntro = true))
        loginAlone()
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(compose.str(R.string.loginAsGuest)))
        compose.click(compose.str(R.string.loginAsGuest))
        compose.waitForText(compose.str(R.string.subscribeToday))
        assertTrue(dataStore.isUserLogin())
        compose.waitFor("the guest login logged") {
            // Polled, since the record need not exist yet when the paywall text shows.
            records("user_ignite").any { it.getString("action") == "login" && it.getJSONObject("params").getString("paywallScreen") == "anonymous" }
        }
        // Home is the only entry left
        compose.back()
        compose.waitFor("the app to close") { compose.activity.isFinishing }
    }
}
