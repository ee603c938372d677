/*
 * Hosts a WebView inside Compose and reports its page lifecycle to BrowserViewModel as
 * BrowserIntent messages. The remembered factory builds the view once, applies restrictive
 * settings, turns cookies off and installs clients that forward page start, page finish, progress
 * and back/forward state. Those clients also pass every resource request through EasyListLoader.
 * The created view is written into webViewRefState so other code can drive it. The update lambda
 * rewrites that reference, keeps the view full-size and re-sends navigation state each time it
 * runs.
 */
package com.talrirel.android.screens.browser.composables

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.talrirel.android.screens.browser.BrowserIntent
import com.talrirel.android.screens.browser.BrowserViewModel
import com.talrirel.android.worker.EasyListLoader
import com.talrirel.android.worker.EasyListUpdateWorker

@Composable
fun MenaBrowser(
    webViewRefState: MutableState<WebView?>,
    vm: BrowserViewModel
) {
    val context = LocalContext.current
    // remember runs this block once and again only when context changes, so the worker is not
    // restarted on every recomposition.
    remember(context) { EasyListUpdateWorker.run(context.applicationContext) }

    // The lambda ignores its own Context argument and builds the view from the captured
    // composition context.
    val factory = remember(context, webViewRefState, vm) {
        { _: Context ->
            WebView(context).apply {
                // Publishes the new view at once, so anyone holding the shared state can reach it
                // before the first page loads.
                webViewRefState.value = this

                // Ensure it occupies available space
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // ---------- Security / privacy defaults ----------
                settings.javaScriptEnabled = true
                // Pages neither read from nor write to the HTTP cache, and with DOM storage and
                // databases off they cannot keep local storage between loads.
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                settings.domStorageEnabled = false
                settings.databaseEnabled = false
                settings.setSupportMultipleWindows(false)

                // These switches block location prompts, content and file URLs, and saved form
                // input.
                settings.setGeolocationEnabled(false)
                settings.allowContentAccess = false
                settings.allowFileAccess = false
                settings.allowFileAccessFromFileURLs = false
                settings.allowUniversalAccessFromFileURLs = false
                settings.setSaveFormData(false)
                isSaveEnabled = false

                isVerticalScrollBarEnabled = true
                isHorizontalScrollBarEnabled = true

                // ---------- Cookies ----------
                val cm = CookieManager.getInstance()
                // CookieManager is one instance for the whole process, so this refusal and the
                // wipe below affect every WebView in the app, not just this one.
                cm.setAcceptCookie(false)
                cm.setAcceptThirdPartyCookies(this, false)
                // A null callback means nothing waits for the removal to finish; flush then writes
                // the cleared store out.
                cm.removeAllCookies(null)
                cm.flush()

                // ---------- Gesture handling so inner scroll works ----------
                setOnTouchListener { v, _ ->
                    val parent = v.parent
                    // Stops an enclosing scrollable container from stealing the gesture, so the
                    // page scrolls itself.
                    parent?.requestDisallowInterceptTouchEvent(true)

                    // Returning false leaves the event unconsumed, so the WebView still performs
                    // its normal touch handling.
                    false
                }

                // ---------- Page/progress callbacks ----------
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        // Every page start sends two intents in order: the URL first, then
                        // back/forward flags, which default to false when view is null.
                        vm.sendIntent(BrowserIntent.OnPageStarted(url))

                        vm.sendIntent(
                            BrowserIntent.OnNavStateChanged(
                                canGoBack = view?.canGoBack() == true,
                                canGoForward = view?.canGoForward() == true
                            )
                        )
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        vm.sendIntent(BrowserIntent.OnPageFinished(url))

                        vm.sendIntent(
                            BrowserIntent.OnNavStateChanged(
                                canGoBack = view?.canGoBack() == true,
                                canGoForward = view?.canGoForward() == true
                            )
                        )
                    }

                    // False keeps every navigation inside this WebView instead of handing it to
                    // another app.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean = false

                    // Requests to hosts on the EasyList get an empty answer.
                    override fun shouldInterceptRequest(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): WebResourceResponse? {
                        // A missing request or URL yields null, which lets the load proceed
                        // normally.
                        val url = request?.url?.toString() ?: return null
                        // This runs for subresources such as scripts and images as well as whole
                        // pages.
                        return if (EasyListLoader.isBlocked(context, url)) EasyListLoader.emptyResponse() else null
                    }

                    // Does not call super, and nothing here is forwarded to the view model.
                    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    }
                }

                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        vm.sendIntent(BrowserIntent.OnProgressChanged(newProgress))
                    }

                    // An empty array means no link is drawn as visited.
                    override fun getVisitedHistory(callback: ValueCallback<Array<String>>) {
                        // Return empty history
                        callback.onReceiveValue(emptyArray())
                    }
                }

                // Load whatever is already in VM state when created
                val initial = vm.viewState.value.currentUrl
                // Blank or whitespace-only URLs leave the view empty; later changes to currentUrl
                // are not loaded by this block.
                if (initial.isNotBlank()) {
                    loadUrl(initial)
                }
            }
        }
    }

    // AndroidView calls this after the factory and again on recomposition, so its steps must be
    // safe to repeat.
    val update = remember(webViewRefState, vm) {
        { view: WebView ->
            webViewRefState.value = view

            // Keep it sized to match the parent
            val lp = view.layoutParams
            // Params are replaced only when missing or not full-size, which avoids requesting a
            // new layout on each pass.
            if (lp == null || lp.width != ViewGroup.LayoutParams.MATCH_PARENT || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // Sent on every update pass, even when no navigation happened.
            vm.sendIntent(
                BrowserIntent.OnNavStateChanged(
                    canGoBack = view.canGoBack(),
                    canGoForward = view.canGoForward()
                )
            )
        }
    }

    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = factory,
        update = update
    )
}
