/*
 * Runs the app for a wall-clock period and saves a PNG of the activity's window. The init block
 * reads Backend.url, so the server is up and talrirel.api is set before the rule chain launches
 * MainActivity. The loop drives the Compose clock and the main looper by hand while sleeping,
 * which gives work on other threads real time.
 */
package com.talrirel.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The README's start command: runs MenaApp and MainActivity under Robolectric against the replacement
 * backend, lets the app work for -Dseconds (default 5), and saves what the screen shows to -Dscreenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
class StartApp {
    init {
        Backend.url
    }

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(rule)

    @Test
    fun start() {
        // With -Dseconds=3 the loop makes about 30 rounds of 100 ms; a value that is not a whole
        // number fails in toLong.
        val end = System.currentTimeMillis() + 1000L * (System.getProperty("seconds") ?: "5").toLong()
        while (System.currentTimeMillis() < end) {
            rule.mainClock.advanceTimeBy(100)
            // A device's main thread runs what is posted to it; Robolectric's paused looper only on idle.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val view = rule.activity.window.decorView
        // createBitmap throws if the decor view was never laid out and its width or height is 0.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot") ?: "screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
