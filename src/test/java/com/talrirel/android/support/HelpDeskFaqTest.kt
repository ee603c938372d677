/*
 * With the help desk's FAQ type set in the backend config, the Support tab opens on the FAQ. The
 * first question comes already expanded, while the second stays collapsed until it is tapped. The
 * contact button then leads to the ticket screen, whose list is empty.
 */
package com.talrirel.android.support

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrirel.android.*
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = PHONE)
class HelpDeskFaqTest {
    init {
        // Edits the served config in init, before the compose rule is built, so the app reads the
        // edited value from its first start.
        backendWith { getJSONObject("help_desk").put("faq_type", "edenred") }
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun edenredHelpDeskShowsTheFaqFirst() {
        compose.openTab(R.string.support)
        compose.waitForText("How do I connect?")
        compose.waitForText("Pick a server and tap connect.")
        // The second answer must be hidden before its question is tapped, so the wait that follows
        // shows the tap is what expanded it.
        assertTrue(!compose.shown("Open a ticket from the support page."))
        compose.onNodeWithText("How do I reach support?").performClick()
        compose.waitForText("Open a ticket from the support page.")

        compose.onNodeWithText(compose.str(R.string.contact_support_button)).performClick()
        compose.waitForText(compose.str(R.string.new_ticket))
        compose.waitForText("No tickets found")
    }
}
