package com.talrirel.android.language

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
import com.talrirel.android.menu.await
import com.talrirel.android.menu.openMore
import com.talrirel.android.menu.until
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.utils.LanguagePreference
import androidx.work.WorkManager
import java.util.Locale
import org.koin.core.context.GlobalContext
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
class LanguageTest {
    init { Backend.url }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    private fun s(id: Int) = compose.activity.getString(id)

    @Test
    fun settingsOpensLanguageWhichSavesAppliesAndTellsTheBackend() {
        compose.openMore(::s)
        compose.onNodeWithText(s(R.string.settings)).performScrollTo().performClick()
        compose.onNodeWithText(s(R.string.changeLanguage)).performClick()
        compose.await("English")
        compose.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("deu")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("English").fetchSemanticsNodes().isEmpty() }
        compose.await("Deutsch")
        compose.onNodeWithText("Deutsch").performClick()
        val store = GlobalContext.get().get<MenaDataStore>()
        compose.until { runBlocking { store.getLanguage().first() } == "de" }
        assertEquals("de", runBlocking { LanguagePreference.getLanguage(compose.activity).first() })
        compose.waitUntil(10_000) { Locale.getDefault().language == "de" }
        val work = WorkManager.getInstance(compose.activity).getWorkInfosForUniqueWork("send_user_preferred_language")
        assertEquals(1, work.get().size)
    }
}
