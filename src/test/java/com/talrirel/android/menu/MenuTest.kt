/*
 * Opens the More menu and taps each entry in turn, checking that it opens the right screen,
 * launches the right external intent, or changes stored settings. visit is the round trip shared
 * by the screen entries: tap, wait for a marker text, press Back, and wait for About so the menu
 * is showing again. The chat entry is checked through the intent Robolectric recorded. The theme
 * entry is checked through the saved theme flow. The subscribe entry must leave the menu
 * altogether.
 */
package com.talrirel.android.menu

import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import com.talrirel.android.*
import com.talrirel.android.utils.MenaTheme
import com.talrirel.android.utils.getSelectedMenaTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MenuTest {
    init { Backend.url }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)


    /** Taps a menu item, waits for [shown] on the screen it opens, then goes back to the menu. */
    private fun visit(item: Int, shown: String) {
        compose.click(compose.str(item))
        compose.waitForText(shown, substring = true)
        // Back goes through the activity's dispatcher on the UI thread; the following wait for
        // About confirms the menu is back before the next visit.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText(compose.str(R.string.about))
    }

    @Test
    fun everyItemGoesWhereItsTypeSays() {
        compose.openMore()
        // Scrolls to the version row at the end so the items near the bottom are on screen before
        // they are clicked.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Version: ${BuildConfig.VERSION_NAME}"))

        visit(R.string.redeemCode, "Invite friends")
        visit(R.string.about, "No active subscription")
        visit(R.string.addTalriRelToYourOtherDevices, compose.str(R.string.windowsTitle))
        visit(R.string.settings, compose.str(R.string.changeLanguage))
        visit(R.string.login, compose.str(R.string.loginTitle))

        compose.click(compose.str(R.string.whatsAppSupport))
        compose.waitForIdle()
        val chat = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        // substringBefore('?') drops any query part, so only the link's scheme, host and path are
        // compared.
        assertEquals("https://wa.me/15550100000", chat.data.toString().substringBefore('?'))

        compose.click(compose.str(R.string.changeAppTheme))
        compose.click(compose.str(R.string.themeColorDark))
        // The theme is confirmed through the stored setting, since the flow's first value reflects
        // what was saved.
        compose.waitUntil(10_000) { runBlocking { compose.activity.getSelectedMenaTheme().first() } == MenaTheme.DARK }

        compose.click(compose.str(R.string.subscribeToday))
        // About vanishing means the subscribe entry navigated away from the menu.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(compose.str(R.string.about))).fetchSemanticsNodes().isEmpty() }
    }
}
