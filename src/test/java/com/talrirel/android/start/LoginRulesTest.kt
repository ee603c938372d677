/*
 * Walks the email login through its refusals. An empty email is refused with a toast and does not
 * move on to the code screen. A wrong code is refused with the server's message and keeps the code
 * screen. A double tap on Continue sends the right code only once.
 */
package com.talrirel.android.start

import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.talrirel.android.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LoginRulesTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun emptyEmailAndWrongCodeAreRefusedWithTheServersMessage() {
        val email = "login-rules@example.com"
        compose.openLogin()
        compose.click(compose.str(R.string.signIn))
        compose.waitFor("empty email refused") { ShadowToast.getTextOfLatestToast() == "Please enter a valid email address" }
        assertTrue(!compose.shown(compose.str(R.string.OtpTitle)))

        compose.onNode(hasSetTextAction()).performTextInput(email)
        compose.click(compose.str(R.string.signIn))
        compose.waitForText(compose.str(R.string.OtpTitle))
        // Adds one to every digit modulo 10, so every digit of the result is wrong: for example,
        // 4079 becomes 5180.
        val wrong = Backend.otpFor(email).map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        compose.onNode(hasSetTextAction()).performTextInput(wrong)
        compose.click(compose.str(R.string.continueTitle))
        compose.waitFor("wrong code refused") { ShadowToast.getTextOfLatestToast() == "Invalid code" }
        assertTrue(compose.shown(compose.str(R.string.OtpTitle)))

        // Two taps on Continue in a row send the right code once: the second comes while it is on its way.
        val sent = Backend.requests("api/v3/verifyOtp")
        val ignites = Backend.requests("api/v3/user-ignite/init")
        compose.onNode(hasSetTextAction()).performTextReplacement(Backend.otpFor(email))
        // Both clicks are injected in a single touch-input block, with no idle wait between them.
        compose.onNode(hasText(compose.str(R.string.continueTitle)) and hasClickAction()).performTouchInput { click(); click() }
        // A new user-ignite init request marks the sign-in as done, so by then every verifyOtp
        // request from the double tap has been counted.
        compose.waitFor("the sign-in's later requests") { Backend.requests("api/v3/user-ignite/init") > ignites }
        assertEquals(sent + 1, Backend.requests("api/v3/verifyOtp"))
    }
}
