package com.talrirel.android.otherDevices

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.talrirel.android.Backend
import com.talrirel.android.BuildConfig
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.menu.await
import com.talrirel.android.menu.openMore
import com.talrirel.android.menu.until
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w400dp-h1000dp")
class OtherDevicesTest {
    init { Backend.url }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private fun s(id: Int) = compose.activity.getString(id)

    @Test
    fun linkerCodeOnBothCards() {
        compose.openMore(::s)
        compose.onNodeWithText(s(R.string.addTalriRelToYourOtherDevices)).performClick()
        val code = Regex("[A-HJ-NP-Z2-9]{8}")
        val codes = {
            compose.onAllNodes(androidx.compose.ui.test.hasText("", substring = true)).fetchSemanticsNodes()
                .flatMap { it.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() } }
                .map { it.text }.filter { code.matches(it) }
        }
        compose.waitUntil(10_000) { codes().isNotEmpty() }
        val shown = codes().first()
        compose.onNode(androidx.compose.ui.test.hasScrollAction()).performScrollToNode(androidx.compose.ui.test.hasText(s(R.string.macTitle) + " code:"))
        compose.waitUntil(5_000) { codes().size == 2 && codes().all { it == shown } }

        // The card's copy button (an icon with an empty description) puts the code on the clipboard and says so.
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(""))).onLast().performClick()
        compose.until { ShadowToast.getTextOfLatestToast() == s(R.string.loginCodeLabel) }
        val clip = compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(shown, clip.getItemAt(0).text.toString())
    }
}
