package com.talrirel.android.start

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.vpn.AppDriver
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
        val app = AppDriver(compose)
        val email = "login-rules@example.com"
        compose.openLogin()
        app.click(app.str(R.string.signIn))
        app.waitFor("empty email refused") { ShadowToast.getTextOfLatestToast() == "Please enter a valid email address" }
        assertTrue(!app.shown(app.str(R.string.OtpTitle)))

        compose.onNode(hasSetTextAction()).performTextInput(email)
        app.click(app.str(R.string.signIn))
        app.waitForText(app.str(R.string.OtpTitle))
        val wrong = Backend.otpFor(email).map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        compose.onNode(hasSetTextAction()).performTextInput(wrong)
        app.click(app.str(R.string.continueTitle))
        app.waitFor("wrong code refused") { ShadowToast.getTextOfLatestToast() == "Invalid code" }
        assertTrue(app.shown(app.str(R.string.OtpTitle)))
    }
}
