/*
 * Starts the app with its API pointed at a port where no server listens and expects the error
 * screen. It then starts the backend on that same port and checks that Retry reaches the intro.
 */
package com.talrirel.android.start

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import java.net.ServerSocket
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SplashRetryTest {
    // A port nothing listens on yet: the backend is not up when the app starts.
    private val port = ServerSocket(0).use { it.localPort }

    init {
        // Runs after port is initialised and before the compose rule is built, because Kotlin runs
        // initializers in declaration order.
        System.setProperty("talrirel.api", "http://127.0.0.1:$port/")
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun unreachableBackendShowsTheErrorAndRetryGoesOnOnceItIsUp() {
        compose.waitForText(compose.str(R.string.unknownError))
        val backend = backendWith(port)
        try {
            compose.click(compose.str(R.string.retry))
            compose.waitForText(compose.str(R.string.intro_title_1))
        } finally {
            // In finally, so the backend is stopped even when the wait fails.
            backend.destroy()
        }
    }
}
