/*
 * Drives the app from the menu through Settings into the language picker, narrows the list by
 * typing, picks German, and checks where that choice lands. It checks the Koin-provided
 * MenaDataStore, LanguagePreference and the process default Locale, and that exactly one work item
 * exists under the unique name used to report the language. Saving and applying happen after the
 * click returns, so every check polls with a timeout instead of reading once.
 */
package com.talrirel.android.language

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.work.WorkManager
import com.talrirel.android.*
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.utils.LanguagePreference
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LanguageTest {
    /**
     * Reads Backend.url while the test instance is built, before either rule runs, so whatever
     * that first access sets up already exists when the activity starts.
     */
    init { Backend.url }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)


    @Test
    fun settingsOpensLanguageWhichSavesAppliesAndTellsTheBackend() {
        compose.openMore()
        compose.click(compose.str(R.string.settings))
        compose.click(compose.str(R.string.changeLanguage))
        compose.waitForText("English", substring = true)
        compose.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("deu")
        // Waiting for English to disappear shows the typed filter has been applied, so the
        // following search for Deutsch reads the filtered list.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("English").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Deutsch", substring = true)
        compose.onNodeWithText("Deutsch").performClick()
        val store = GlobalContext.get().get<MenaDataStore>()
        // Polls instead of reading once, because the store is written asynchronously after the
        // click; runBlocking takes only the flow's current first value on each poll.
        compose.waitFor("the language stored") { runBlocking { store.getLanguage().first() } == "de" }
        assertEquals("de", runBlocking { LanguagePreference.getLanguage(compose.activity).first() })
        // The locale switch can lag behind the stored value, so it gets its own, longer wait.
        compose.waitUntil(10_000) { Locale.getDefault().language == "de" }
        // Unique work is looked up by name, so a size of 1 means the report was enqueued once and
        // not duplicated.
        val work = WorkManager.getInstance(compose.activity).getWorkInfosForUniqueWork("send_user_preferred_language")
        assertEquals(1, work.get().size)
    }
}
