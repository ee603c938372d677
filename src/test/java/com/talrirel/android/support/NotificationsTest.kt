package com.talrirel.android.support

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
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
import androidx.compose.ui.test.performScrollTo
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
class NotificationsTest {
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    @Test
    fun activitiesShowAreSeenAndSupportLinkOpensTickets() {
        compose.openTab(R.string.notifications)
        compose.waitFor("Thanks for trying the app")
        compose.onNodeWithText("More locations").assertExists()
        compose.waitUntil(10_000) { api { getUnseenCounts() }.data!!.notificationsCount == 0 }

        // An "http" link opens outside; on a phone its button scrolls clear of the bottom bar.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Read more"))
        compose.onNodeWithText("Read more").performClick()
        val app = shadowOf(compose.activity.application)
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); app.peekNextStartedActivity() != null }
        val web = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Backend.url + "files/terms.html", web.dataString)

        compose.onNodeWithText("Open support").performClick()
        compose.waitFor(compose.activity.getString(R.string.new_ticket))
    }
}
