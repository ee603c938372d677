/*
 * Drives the Browser tab as a user would: it signs in, passes the intro and loads pages from the
 * address bar. Once the filter list is saved, it checks which requests the WebView client
 * intercepts, then checks the wipe when the tab is left. The init block runs before the rule chain
 * launches the activity, so the list and its URL are in place first.
 */
package com.talrirel.android.browser

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.talrirel.android.*
import com.talrirel.android.worker.EasyListStorage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The Browser tab (a signed-in user whose user-ignite flag is on): intro, address bar, EasyList blocking, wipe on leaving. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BrowserTest {
    init {
        // The replacement backend serves the filter list, and the list's update fetches it from there.
        backendWith { getJSONObject("static_files").put("easylist.txt", LIST) }
        System.setProperty("signin.standin.email", "browser@example.com")
        // talrirel.api must already be set here; if it were unset, Kotlin's nullable concatenation
        // would give the URL nullfiles/easylist.txt.
        System.setProperty("talrirel.easylist", System.getProperty("talrirel.api") + "files/easylist.txt")
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /**
     * Searches the view tree depth-first for the first WebView and returns null when none is
     * attached.
     */
    private fun webView(view: View = compose.activity.window.decorView): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    private fun go(input: String): String {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(input)
        compose.onNodeWithContentDescription("Search").performClick()
        compose.waitFor("a page load") { webView()?.let { shadowOf(it).lastLoadedUrl }?.isNotEmpty() == true }
        return shadowOf(webView()!!).lastLoadedUrl
    }

    /** A device on a working Wi-Fi network tells those listening for one (Robolectric's never does). */
    private fun onlineNetwork() {
        val cm = compose.activity.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance().also { c ->
            shadowOf(c).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            // Internet, trusted, validated, in the foreground, and none of the NOT_ restrictions (not metered, ...).
            NetworkCapabilities::class.java.fields.filter { it.name.matches(Regex("NET_CAPABILITY_(INTERNET|TRUSTED|VALIDATED|FOREGROUND|NOT_.*)")) }
                .forEach { shadowOf(c).addCapability(it.getInt(null)) }
        }
        // Each registered callback hears the new capabilities and an unblocked status for the
        // active network; activeNetwork!! fails if there is none.
        shadowOf(cm).networkCallbacks.forEach {
            it.onCapabilitiesChanged(cm.activeNetwork!!, caps)
            it.onBlockedStatusChanged(cm.activeNetwork!!, false)
        }
    }

    /**
     * Builds a minimal subresource GET; a non-null response from shouldInterceptRequest counts as
     * blocked.
     */
    private fun blocked(web: WebView, url: String) = shadowOf(web).webViewClient.shouldInterceptRequest(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }) != null

    @Test
    fun introAddressBarBlockingAndWipe() {
        // The flag comes from user-ignite/init, which signing in asks for.
        compose.openLogin()
        compose.click(compose.str(R.string.SignInGoogle))
        compose.click(compose.str(R.string.browser))
        compose.waitForText(INTRO)
        compose.click(compose.str(R.string.browser_intro_start_button).uppercase())
        compose.waitFor("intro closed") { !compose.shown(INTRO) }

        assertEquals("https://example.com", go("example.com"))
        assertEquals("https://www.google.com/search?q=private+vpn", go("private vpn"))

        val web = webView()!!
        // The network is reported again on every poll, so callbacks registered after an earlier
        // poll also hear it; the wait ends once the list file exists.
        compose.waitFor("the list saved") { onlineNetwork(); EasyListStorage.getFile(compose.activity).exists() }
        listOf("https://ads.listed.example/a.js", "https://cdn.ads.listed.example/", "http://tracker.listed.example/p",
            "https://hosts.listed.example/", "https://loop.listed.example/", "https://plain.listed.example/x")
            .forEach { assertTrue(it, blocked(web, it)) }
        // Not blocked: the parent listed.example, example.org whose only line hides elements, a
        // host named only in a ! comment, and the unlisted example.com.
        listOf("https://listed.example/", "https://example.org/", "https://comment.listed.example/", "https://example.com/")
            .forEach { assertFalse(it, blocked(web, it)) }

        // Leaving the tab destroys the WebView and wipes its data.
        val webData = File(compose.activity.applicationInfo.dataDir, "app_webview").apply { mkdirs() }
        compose.click(compose.str(R.string.home))
        compose.waitFor("the WebView destroyed") { shadowOf(web).wasDestroyCalled() }
        assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(web).wasClearHistoryCalled())
        assertFalse(webData.exists())

        // Back on the tab: a fresh empty window, and no intro after the first visit.
        compose.click(compose.str(R.string.browser))
        compose.waitForText("Private Window")
        assertFalse(compose.shown(INTRO))
        // The old WebView is gone from the view tree.
        assertNull(webView())
    }

    companion object {
        const val INTRO = "TalriRel browser is a safe and anonymous browser"
        /**
         * Mixes the line kinds a filter list can hold: a header, comments, domain anchors with and
         * without an option, hosts-file entries, a bare host, an element-hiding rule and an empty
         * line.
         */
        val LIST = listOf(
            "[Adblock Plus 2.0]", "! Title: EasyList", "! comment.listed.example", "||ads.listed.example^",
            "||tracker.listed.example^\$third-party", "0.0.0.0 hosts.listed.example", "127.0.0.1 loop.listed.example",
            "plain.listed.example", "example.org##.banner", "",
        ).joinToString("\n")
    }
}
