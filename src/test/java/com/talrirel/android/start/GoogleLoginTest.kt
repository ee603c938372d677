package com.talrirel.android.start

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class GoogleLoginTest {
    init {
        Backend.url
        // Set in init so the property is in place before the compose rule launches the activity
        // and the sign-in begins.
        System.setProperty("signin.standin.email", "google-login@example.com")
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun googleSignInThroughTheStandInLogsInAndOpensMenu() {
        compose.openLogin()
        compose.click(compose.str(R.string.SignInGoogle))
        compose.waitForText(compose.str(R.string.logout))
    }
}
