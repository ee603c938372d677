/*
 * Hosts an in-app web browser screen in Compose, with a banner, an address bar, a progress bar,
 * the page area or an empty placeholder, navigation controls and an intro overlay. User input
 * becomes BrowserIntent values sent to BrowserViewModel, and all displayed state is read from its
 * viewState. The view model asks for page operations by emitting BrowserAction values, which a
 * collector here applies to the WebView held in webViewRef, a reference also handed to
 * MenaBrowser. Leaving the screen through back, the close button or disposal runs resetBrowser,
 * which destroys the WebView, wipes per-instance and app-wide web data, then sends OnReset.
 */
package com.talrirel.android.screens.browser

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewDatabase
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talrirel.android.screens.browser.composables.BrowserIntroDialogContent
import com.talrirel.android.screens.browser.composables.ConnectionBanner
import com.talrirel.android.screens.browser.composables.EmptyBrowser
import com.talrirel.android.screens.browser.composables.MenaBrowser
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.worker.AnalyticsReporterWorker
import java.io.File

/**
 * The banner is shown as secure whenever connectionLost is false, and its connect button only
 * calls onDismissBanner; onClose is always called after resetBrowser has already run.
 */
@Composable
fun BrowserScreen(
    modifier: Modifier = Modifier,
    model: BrowserViewModel = viewModelByFactory { BrowserViewModel() },
    onClose: () -> Unit = {},
    connectionLost: Boolean = false,
    onDismissBanner: () -> Unit = {},
    showBanner: Boolean = true
) {
    // Shared by MenaBrowser, the action collector and resetBrowser; once resetBrowser sets it to
    // null, every later action is silently skipped through the safe calls.
    val webViewRef = remember { mutableStateOf<WebView?>(null) }
    val context = LocalContext.current

    // Destroy the WebView and clear its data when leaving this screen
    DisposableEffect(Unit) {
        onDispose {
            // If back or close already ran a reset, this runs it again: the null reference skips
            // the per-instance step, but the global clears repeat and OnReset is sent again.
            resetBrowser(webViewRef, context, model)
        }
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so it reports once per time the screen enters composition, not on each
        // recomposition.
        AnalyticsReporterWorker.reportBrowserOpened()
    }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Go back in web history, or clear WebView and close browser when there is none
    BackHandler(enabled = true) {
        // The state is read when the press happens, so it reflects the latest OnNavStateChanged
        // the view model has handled.
        if (model.viewState.value.canGoBack) {
            // Navigate back in the web history
            model.sendIntent(BrowserIntent.OnNavigateBackClick)
        } else {
            // No more history – close the browser entirely
            resetBrowser(webViewRef, context, model)
            // Focus and keyboard are dismissed before onClose so the keyboard does not stay open
            // after the screen goes away.
            focusManager.clearFocus()
            keyboardController?.hide()
            onClose()
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            if (showBanner) {
                ConnectionBanner(isSecure = !connectionLost, onConnectClick = { onDismissBanner() })
            }

            // Address bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field shows only view model state, so every keystroke must go through
                // OnAddressChange; the Go key, the Done key and the trailing button all do the
                // same thing: send OnGoClick and dismiss the keyboard.
                OutlinedTextField(
                    value = model.viewState.value.addressInput,
                    onValueChange = { model.sendIntent(BrowserIntent.OnAddressChange(it)) },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text(text = "Enter URL") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Go),
                    keyboardActions = KeyboardActions(onGo = {
                        model.sendIntent(BrowserIntent.OnGoClick)
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }, onDone = {
                        model.sendIntent(BrowserIntent.OnGoClick)
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }),
                    singleLine = true,
                    trailingIcon = {
                        IconButton(onClick = {
                            model.sendIntent(BrowserIntent.OnGoClick)
                            focusManager.clearFocus()
                            keyboardController?.hide()
                        }, content = ComposableSingletonsBrowserScreen.searchIcon)
                    },
                    shape = RoundedCornerShape(24.dp)
                )
            }

            // Progress bar when loading
            if (model.viewState.value.isLoading) {
                // Progress is treated as a percentage and clamped, e.g. 45 gives 0.45, 120 gives
                // 1.0 and -5 gives 0.
                LinearProgressIndicator(
                    progress = { 
                       (model.viewState.value.progress / 100f).coerceIn(0f, 1f)
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // WebView display
            if (model.viewState.value.currentUrl.isBlank() && !model.viewState.value.hasLoadedContent) {
                // The placeholder is shown only before any content has loaded; once
                // hasLoadedContent is true, the page area stays even if currentUrl becomes blank.
                EmptyBrowser(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f))
            } else {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)) {
                    // While the placeholder is shown, this is not composed, so MenaBrowser
                    // receives webViewRef only once a URL exists or content has loaded.
                    MenaBrowser(webViewRefState = webViewRef, vm = model)
                }
            }

            Spacer(Modifier.height(8.dp))

            // Bottom controls
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Row(
                  horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Back and forward are enabled only from the flags that OnNavStateChanged
                    // keeps in the view state.
                    IconButton(
                        enabled = model.viewState.value.canGoBack,
                        onClick = {
                        model.sendIntent(BrowserIntent.OnNavigateBackClick)
                    }, content = ComposableSingletonsBrowserScreen.backIcon)
                    IconButton(
                        enabled = model.viewState.value.canGoForward,
                        onClick = {
                        model.sendIntent(BrowserIntent.OnNavigateForwardClick)
                    }, content = ComposableSingletonsBrowserScreen.forwardIcon)

                    // Refresh button
                    IconButton(
                        onClick = {
                            model.sendIntent(BrowserIntent.OnRefreshClick)
                        },
                        enabled = model.viewState.value.hasLoadedContent, // Only enable when browsing has started
                        content = ComposableSingletonsBrowserScreen.refreshIcon
                    )


                }
                // Same sequence as back with no history left: reset first, then dismiss the
                // keyboard, then close.
                IconButton(
                    onClick = {
                    // Clear WebView URL & session data
                    resetBrowser(webViewRef, context, model)
                    focusManager.clearFocus()
                    keyboardController?.hide()

                    // Close the browser
                    onClose()
                }, content = ComposableSingletonsBrowserScreen.closeIcon)
            }

            // Apply navigation actions from the view model to the WebView
            LaunchedEffect(Unit) {
                // The collector lives as long as this composition; actions that arrive while
                // webViewRef is null, before the WebView is set or after a reset, are dropped.
                model.actions.collect { action ->
                    when (action) {
                        is BrowserAction.LoadUrl -> webViewRef.value?.loadUrl(action.url)
                        BrowserAction.Refresh -> webViewRef.value?.reload()
                        BrowserAction.GoBack -> {
                            webViewRef.value?.goBack()
                            // History flags are read straight after goBack and sent back so the
                            // back and forward buttons update without waiting for a page event.
                            webViewRef.value?.let { model.sendIntent(BrowserIntent.OnNavStateChanged(it.canGoBack(), it.canGoForward())) }
                        }
                        BrowserAction.GoForward -> {
                            webViewRef.value?.goForward()
                            // Mirrors the GoBack case so the enabled state of both buttons follows
                            // a forward step.
                            webViewRef.value?.let { model.sendIntent(BrowserIntent.OnNavStateChanged(it.canGoBack(), it.canGoForward())) }
                        }
                    }
                }
            }

            // Together with the reset on screen disposal, which also sends OnReset, leaving the
            // screen sends OnReset at least twice.
            DisposableEffect(Unit) {
                onDispose {
                    model.sendIntent(BrowserIntent.OnReset)
                }
            }
        }

        // Intro dialog overlay
        AnimatedVisibility(
            visible = model.viewState.value.showIntro,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // While the intro is visible, this handler is the most recently composed one, so it
            // takes back presses ahead of the outer handler and closes without calling
            // resetBrowser.
            BackHandler(enabled = true) {
                onClose()
            }
            BrowserIntroDialogContent(onStartBrowsing = { model.sendIntent(BrowserIntent.OnStartBrowsingClick) })
        }
    }
}

/**
 * Every step has its own try, so one failing clear does not stop the later ones; the WebView
 * instance is cleared first, then app-wide storage, cookies, the web database, files on disk, and
 * finally the view model.
 */
private fun resetBrowser(
    webViewRef: MutableState<WebView?>,
    context: Context,
    model: BrowserViewModel
) {
    // 1) Stop/clear navigation and data on this WebView instance
    webViewRef.value?.let { wv ->
        try { wv.stopLoading() } catch (ignored: Throwable) { ignored.printStackTrace() }
        try { wv.clearHistory() } catch (ignored: Throwable) { ignored.printStackTrace() }
        try { wv.clearFormData() } catch (ignored: Throwable) { ignored.printStackTrace() }
        try { wv.clearSslPreferences() } catch (ignored: Throwable) { ignored.printStackTrace() }
        try { wv.clearCache(true) } catch (ignored: Throwable) { ignored.printStackTrace() }
        try { wv.loadUrl("") } catch (ignored: Throwable) { ignored.printStackTrace() }
        try { wv.removeAllViews() } catch (ignored: Throwable) { ignored.printStackTrace() }
        // Destroy comes last among the instance calls because the instance must not be used after
        // it, which is also why the reference is nulled next.
        try { wv.destroy() } catch (ignored: Throwable) { ignored.printStackTrace() }
    }
    // With the reference null, later actions and repeated resets skip all calls on the destroyed
    // instance.
    webViewRef.value = null

    // 2) Global data clears
    try { WebStorage.getInstance().deleteAllData() } catch (ignored: Throwable) { ignored.printStackTrace() }
    try {
        val cm = CookieManager.getInstance()
        // No callback is passed, so the result is not awaited; flush then writes the cookie
        // store's current state to storage.
        cm.removeAllCookies(null)
        cm.flush()
    } catch (ignored: Throwable) { ignored.printStackTrace() }

    // 3) WebViewDatabase: auth creds & form autofill
    try { WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword() } catch (ignored: Throwable) { ignored.printStackTrace() }
    try { WebViewDatabase.getInstance(context).clearFormData() } catch (ignored: Throwable) { ignored.printStackTrace() }

    // 4) Best-effort deletion of known internal databases
    try {
        // All four names share one try, so an exception on one name skips the ones after it.
        context.deleteDatabase("webview.db")
        context.deleteDatabase("webviewCache.db")
        context.deleteDatabase("WebView.db")
        context.deleteDatabase("WebViewCache.db")
    } catch (ignored: Throwable) { ignored.printStackTrace() }

    // 5) Remove internal WebView files directory (best-effort)
    try {
        val dataDirName = context.applicationInfo.dataDir
        val root = File(dataDirName)
        // listFiles returns null if the data directory cannot be listed, which the safe call turns
        // into a no-op; every entry whose name starts with app_webview is deleted, including its
        // contents.
        root.listFiles { f -> f.name.startsWith("app_webview") }?.forEach { dir ->
            if (dir.exists()) dir.deleteRecursively()
        }
    } catch (ignored: Throwable) { ignored.printStackTrace() }

    // Sent after every clear has been attempted, so the view model resets its state whether or not
    // any step failed.
    model.sendIntent(BrowserIntent.OnReset)
}

/**
 * The preview renders only the theme with empty content, not BrowserScreen itself.
 */
@Preview(showBackground = true)
@Composable
private fun BrowserScreenPreview() {
    TalriRelTheme {
    }
}
