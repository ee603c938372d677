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
class NotificationLinksTest {
    init {
        backendWith {
            val template = getJSONArray("activities").getJSONObject(0)
            put("activities", JSONArray(listOf("LoginHome", "Servers").map { link ->
                JSONObject(template.toString()).put("title2", JSONObject().put("text", "To $link").put("color", "#FFFFFF"))
                    .put("button", JSONObject().put("text", "Go $link").put("link", link))
            }))
        }
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun screenLinksOpenLoginOrElseHome() {
        compose.openTab(R.string.notifications)
        compose.waitFor("Go LoginHome")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Go Servers"))
        compose.onNodeWithText("Go Servers").performClick()
        compose.waitFor(compose.activity.getString(R.string.subscribeToday))
        // The tab opens the list again, not the Home a link put above it.
        compose.onNodeWithText(compose.activity.getString(R.string.notifications)).performClick()
        compose.waitFor("Go LoginHome")
        compose.onNodeWithText("Go LoginHome").performClick()
        compose.waitUntil(10_000) { !compose.has("Go LoginHome") }
        assertTrue(!compose.has(compose.activity.getString(R.string.notifications)))
    }
}
