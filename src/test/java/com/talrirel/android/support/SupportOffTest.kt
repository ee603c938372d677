package com.talrirel.android.support

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.talrirel.android.Backend
import com.talrirel.android.InstalledApp
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.data.remote.MenaApiProvider
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = PHONE)
class SupportOffTest {
    init {
        backendWith { put("support_enabled", 0) }
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun supportOffShowsTheReseller() {
        compose.openTab(R.string.support)
        compose.waitFor("Buy through a reseller", substring = true)
        compose.onNodeWithText("1 year - 40 USD").assertExists()
        assertTrue(!compose.has(compose.activity.getString(R.string.new_ticket)))

        compose.onNodeWithText("Telegram : Reseller on Telegram").performClick()
        assertEquals("https://t.me/example_reseller", shadowOf(compose.activity).nextStartedActivity.dataString)
        compose.onNodeWithText("Whatsapp : Reseller on WhatsApp").performClick()
        assertEquals("https://wa.me/15550100000", shadowOf(compose.activity).nextStartedActivity.dataString)
    }
}
