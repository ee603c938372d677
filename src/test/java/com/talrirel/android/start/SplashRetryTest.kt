package com.talrirel.android.start

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.vpn.AppDriver
import java.io.File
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
        System.setProperty("talrirel.api", "http://127.0.0.1:$port/")
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun unreachableBackendShowsTheErrorAndRetryGoesOnOnceItIsUp() {
        val app = AppDriver(compose)
        app.waitForText(app.str(R.string.unknownError))
        val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs/backend").isDirectory }
        val backend = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "$port").directory(root)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        try {
            backend.inputStream.bufferedReader().readLine()
            app.click(app.str(R.string.retry))
            app.waitForText(app.str(R.string.intro_title_1))
        } finally {
            backend.destroy()
        }
    }
}
