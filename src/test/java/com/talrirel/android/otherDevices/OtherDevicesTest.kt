/*
 * Opens the other-devices screen and checks that its cards show one shared linking code and that
 * copying it works. codes scans every text node on screen for strings that fit the code pattern.
 * The screen is scrolled until a second card is in view, and both matches must equal the first
 * code found. The copy button's toast and the clipboard's first item then confirm the same code
 * was copied.
 */
package com.talrirel.android.otherDevices

import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.talrirel.android.*
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w400dp-h1000dp")
class OtherDevicesTest {
    init { Backend.url }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)


    @Test
    fun linkerCodeOnBothCards() {
        compose.openMore()
        compose.click(compose.str(R.string.addTalriRelToYourOtherDevices))
        val code = Regex("[A-HJ-NP-Z2-9]{8}")
        // An empty substring matches every node with text; their Text values are flattened and
        // only whole-string pattern matches are kept.
        val codes = {
            compose.onAllNodes(androidx.compose.ui.test.hasText("", substring = true)).fetchSemanticsNodes()
                .flatMap { it.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() } }
                .map { it.text }.filter { code.matches(it) }
        }
        compose.waitUntil(10_000) { codes().isNotEmpty() }
        val shown = codes().first()
        compose.onNode(androidx.compose.ui.test.hasScrollAction()).performScrollToNode(androidx.compose.ui.test.hasText(compose.str(R.string.macTitle) + " code:"))
        // Two matches, both equal to the first, show that the second card displays the same code
        // rather than a new one.
        compose.waitUntil(5_000) { codes().size == 2 && codes().all { it == shown } }

        // The card's copy button (an icon with an empty description) puts the code on the clipboard and says so.
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(""))).onLast().performClick()
        // The copy action is confirmed by the toast text before the clipboard is read.
        compose.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == compose.str(R.string.loginCodeLabel) }
        val clip = compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // The clipboard's first item must hold exactly the code that was shown.
        assertEquals(shown, clip.getItemAt(0).text.toString())
    }
}
