/*
 * Walks the get-start, sign-up, forgot-password and create-password screens, each opened through
 * goto. It checks where each button leads. emailToOtp types an email, moves on to the code screen,
 * and sends a code that the server must refuse with "Invalid code", which proves a code was
 * requested for that address. alone waits until the earlier screens, which also show Continue, are
 * off screen. That way clicks by text reach the current screen only.
 */
package com.talrirel.android.start

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.*
import com.talrirel.android.navigation.MenaScreens
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

/** Get-start, sign-up, forgot and create password: no route leads there, so each is opened as the router would. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AccountScreensTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /** Waits for the screen showing [title] to be the only one left (earlier screens also have Continue). */
    private fun App.alone(title: Int) =
        waitFor(str(title)) { shown(str(title)) && compose.onAllNodesWithText(str(R.string.continueTitle)).fetchSemanticsNodes().size <= 1 }

    /** Types [email] into the field labelled emailOrPhoneNumber, goes on with [button], and sends a code from OTP. */
    private fun App.emailToOtp(email: String, button: Int) {
        // The email field is found by its label text.
        compose.onNodeWithText(str(R.string.emailOrPhoneNumber)).performTextInput(email)
        // Matching the text together with a click action picks the button over a title that shares
        // the text; scrolling brings the button into view first.
        compose.onNode(hasText(str(button)) and hasClickAction()).performScrollTo().performClick()
        alone(R.string.OtpTitle)
        // A code expected to be refused, since only the server's answer is checked.
        compose.onNode(hasSetTextAction()).performTextInput("0000")
        // Clears earlier toasts so the wait below sees only the answer to this code.
        ShadowToast.reset()
        click(str(R.string.continueTitle))
        // The server's answer for that address with no code sent (an empty one is "Email and code are required")
        waitFor("OTP sent for $email") { ShadowToast.getTextOfLatestToast() == "Invalid code" }
    }

    @Test
    fun eachScreenGoesWhereItsCodeSays() {
        compose.reachHome()
        goto(MenaScreens.GetStart)
        compose.waitForText(compose.str(R.string.getStarted))
        // The already-purchased row stands below the usage list (and the rows below it follow).
        val bounds = { text: Int -> compose.onNodeWithText(compose.str(text)).getBoundsInRoot() }
        // Compares positions in the root: the already-purchased row's top must not be above the
        // usage list's last row's bottom.
        compose.waitFor("the rows below the usage list") { bounds(R.string.alreadyPurchase).top >= bounds(R.string.intro_title_4).bottom }
        compose.click(compose.str(R.string.login))
        compose.waitForText(compose.str(R.string.signIn))
        // Back from sign-in returns to get-start for the next button.
        compose.back()
        compose.click(compose.str(R.string.getStarted))
        compose.waitForText(compose.str(R.string.createAccount))
        // Sign-up leads to the code screen.
        compose.emailToOtp("register@example.com", R.string.signUp)

        goto(MenaScreens.ForgetPassword)
        // Waits until the forgot-password screen is the only one left before typing into it.
        compose.alone(R.string.forgotPasswordTitle)
        compose.emailToOtp("forgot@example.com", R.string.continueTitle)

        goto(MenaScreens.CreatePassword)
        compose.alone(R.string.createPasswordMessage)
        // Continue with nothing entered, then backToLogin must lead to the sign-in screen.
        compose.click(compose.str(R.string.continueTitle))
        compose.click(compose.str(R.string.backToLogin))
        compose.waitForText(compose.str(R.string.signIn))
    }
}
