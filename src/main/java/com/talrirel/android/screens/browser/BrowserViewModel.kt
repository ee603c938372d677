/*
 * Holds the state of an in-app browser screen and turns user and web-view intents into state
 * updates or one-off actions such as load, refresh, back and forward. Each handler copies the
 * current view state and publishes it; navigation itself is left to whoever consumes the sent
 * actions. Address-bar text is turned into a URL by a fixed chain of checks: explicit scheme,
 * whitespace, localhost, IP literal, domain shape, and a web search as fallback. The intro flag is
 * read from the injected data store at start and on reset, and is cleared once the user starts
 * browsing.
 */
package com.talrirel.android.screens.browser

import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.AnalyticsReporterWorker
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.net.URLEncoder

class BrowserViewModel :
    BaseViewModel<BrowserViewState, BrowserIntent, BrowserAction>(), KoinComponent {

    private val dataStore: MenaDataStore by inject()

    companion object {
        const val DEFAULT_URL = ""
    }

    /**
     * Reads the first-visit flag asynchronously, so the intro can appear a moment after the
     * initial state is shown.
     */
    init {
        viewModelScope.launch {
            val isFirst = dataStore.isFirstBrowserVisit()
            publishViewState(viewState.value.copy(showIntro = isFirst))
        }
    }

    override val initialState: BrowserViewState
        get() = BrowserViewState()

    override fun onIntent(intent: BrowserIntent) {
        when (intent) {
            BrowserIntent.OnBackClick -> {
                viewModelScope.launch {
                    router.popBackStack()
                }
            }

            is BrowserIntent.OnAddressChange -> {
                publishViewState(viewState.value.copy(addressInput = intent.text))
            }

            BrowserIntent.OnGoClick -> loadFromAddressBar()

            BrowserIntent.OnRefreshClick -> refreshPage()

            is BrowserIntent.OnProgressChanged -> {
                // A progress of 0 to 99 counts as loading, so 100 or any value outside that range
                // clears the loading flag.
                publishViewState(
                    viewState.value.copy(
                        progress = intent.progress,
                        isLoading = intent.progress in 0..99
                    )
                )
            }

            is BrowserIntent.OnPageStarted -> {
                publishViewState(viewState.value.copy(isLoading = true))
            }

            is BrowserIntent.OnPageFinished -> {
                // With a null URL the last known URL is kept, and the address bar is reset to the
                // shown page, which replaces any unsubmitted typing.
                publishViewState(
                    viewState.value.copy(
                        isLoading = false,
                        currentUrl = intent.url ?: viewState.value.currentUrl,
                        addressInput = intent.url ?: viewState.value.currentUrl,
                        hasLoadedContent = true
                    )
                )
            }

            BrowserIntent.OnReset -> {
                viewModelScope.launch {
                    // A failed read is treated as not first, so a reset never shows the intro
                    // because of a storage error.
                    val isFirst = try {
                        dataStore.isFirstBrowserVisit()
                    } catch (ignored: Throwable) {
                        false
                    }
                    // Starts from initialState rather than the current state, so progress, URLs
                    // and history flags are all cleared.
                    publishViewState(initialState.copy(showIntro = isFirst))
                }
            }

            BrowserIntent.OnNavigateBackClick -> {
                sendAction(BrowserAction.GoBack)
            }

            BrowserIntent.OnNavigateForwardClick -> {
                sendAction(BrowserAction.GoForward)
            }

            is BrowserIntent.OnNavStateChanged -> {
                publishViewState(
                    viewState.value.copy(
                        canGoBack = intent.canGoBack,
                        canGoForward = intent.canGoForward
                    )
                )
            }

            BrowserIntent.OnStartBrowsingClick -> {
                // The intro is hidden even if saving the flag fails, so it may appear again on a
                // later visit.
                viewModelScope.launch {
                    AnalyticsReporterWorker.reportBrowserStartBrowsing()
                    try {
                        dataStore.setFirstBrowserVisitDone()
                    } catch (ignored: Throwable) {
                    }
                    publishViewState(viewState.value.copy(showIntro = false))
                }
            }
        }
    }

    /**
     * A blank resolved URL stops here without reporting or sending a load. currentUrl is set now,
     * while the address text stays as typed until the page finishes.
     */
    private fun loadFromAddressBar() {
        val resolvedUrl = resolveInputToUrl(viewState.value.addressInput)
        if (resolvedUrl.isBlank()) return

        AnalyticsReporterWorker.reportBrowserSearchUrl()
        publishViewState(viewState.value.copy(currentUrl = resolvedUrl))
        sendAction(BrowserAction.LoadUrl(resolvedUrl))
    }

    private fun refreshPage() {
        // Refresh is only sent once some page has finished loading at least once.
        if (!viewState.value.hasLoadedContent) return
        sendAction(BrowserAction.Refresh)
    }

    private fun resolveInputToUrl(input: String): String {
        val raw = input.trim()
        if (raw.isEmpty()) return DEFAULT_URL

        val lower = raw.lowercase()
        // The scheme check ignores case, but the input is returned with its original case.
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return raw
        }

        // Any inner whitespace marks a search, for example "foo bar" becomes a search for
        // "foo+bar".
        if (raw.any { it.isWhitespace() }) {
            return buildGoogleSearchUrl(raw)
        }

        return when {
            isLocalHostLabel(raw) -> "http://$raw"
            // An IPv6 literal goes in brackets, as a URL host requires.
            isIpAddress(raw) -> if (raw.contains(':')) "https://[$raw]" else "https://$raw"
            isLikelyDomain(raw) -> "https://$raw"
            else -> buildGoogleSearchUrl(raw)
        }
    }

    private fun buildGoogleSearchUrl(query: String): String {
        // URLEncoder uses form encoding, so spaces become '+'. If encoding throws, the raw query
        // is used as is.
        val encoded = runCatching {
            URLEncoder.encode(query, Charsets.UTF_8.name())
        }.getOrDefault(query)
        return "https://www.google.com/search?q=$encoded"
    }

    private fun isLocalHostLabel(input: String): Boolean {
        return input.equals("localhost", ignoreCase = true)
    }

    private fun isLikelyDomain(input: String): Boolean {
        // Needs at least one dot and no empty labels, so "a..b" and ".com" are rejected. The last
        // label needs two or more characters, so "a.b" fails and "a.bc" passes.
        if (!input.contains('.')) return false
        val parts = input.split('.')
        if (parts.any { it.isEmpty() }) return false

        return parts.withIndex().all { (index, label) ->
            if (!isValidDomainLabel(label)) return@all false
            if (index == parts.lastIndex) {
                val tld = label
                if (tld.length < 2) return@all false
            }
            true
        }
    }

    // Letters are limited to ASCII; digits follow Character.isDigit.
    private fun isValidDomainLabel(label: String): Boolean {
        // A label may not begin or end with a hyphen, so "-a" and "a-" are rejected while "a-b"
        // passes.
        if (label.startsWith('-') || label.endsWith('-')) return false
        return label.all { it == '-' || it.isDigit() || it in 'a'..'z' || it in 'A'..'Z' }
    }

    private fun isIpAddress(input: String): Boolean {
        val ipv4Parts = input.split('.')
        if (ipv4Parts.size == 4) {
            return ipv4Parts.all { part ->
                if (part.isEmpty() || part.length > 3) return@all false
                val value = part.toIntOrNull() ?: return@all false
                value in 0..255
            }
        }

        // An IPv6 address has at least two colons ("::1").
        if (input.count { it == ':' } >= 2) {
            // Only the characters are checked, not the group layout, so any hex-and-colon string
            // with two or more colons is accepted.
            val allowed = "0123456789abcdefABCDEF:".toSet()
            if (input.all { it in allowed }) return true
        }
        return false
    }
}
