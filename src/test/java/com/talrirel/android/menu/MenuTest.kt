package com.talrirel.android.menu

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.talrirel.android.Backend
import com.talrirel.android.BuildConfig
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.utils.MenaTheme
import com.talrirel.android.utils.getSelectedManaTheme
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

    private fun s(id: Int) = compose.activity.getString(id)

    /** Taps a menu item, waits for [shown] on the screen it opens, then goes back to the menu. */
    private fun visit(item: Int, shown: String) {
        compose.onNodeWithText(s(item)).performScrollTo().performClick()
        compose.await(shown)
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.await(s(R.string.about))
    }

    @Test
    fun everyItemGoesWhereItsTypeSays() {
        compose.openMore(::s)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Version: ${BuildConfig.VERSION_NAME}"))

        visit(R.string.redeemCode, "Invite friends")
        visit(R.string.about, "No active subscription")
        visit(R.string.addTalriRelToYourOtherDevices, s(R.string.windowsTitle))
        visit(R.string.settings, s(R.string.changeLanguage))
        visit(R.string.login, s(R.string.loginTitle))

        compose.onNodeWithText(s(R.string.whatsAppSupport)).performScrollTo().performClick()
        compose.waitForIdle()
        val chat = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        assertEquals("https://wa.me/15550100000", chat.data.toString().substringBefore('?'))

        compose.onNodeWithText(s(R.string.changeAppTheme)).performScrollTo().performClick()
        compose.onNodeWithText(s(R.string.themeColorDark)).performClick()
        compose.waitUntil(10_000) { runBlocking { compose.activity.getSelectedManaTheme().first() } == MenaTheme.DARK }

        compose.onNodeWithText(s(R.string.subscribeToday)).performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(s(R.string.about))).fetchSemanticsNodes().isEmpty() }
    }
}
