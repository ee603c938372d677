/*
 * Builds a server-picking screen with a header, a search field, tab buttons and an animated area
 * that shows one of three server lists. Each composition reads model.viewState, and every user
 * action (back, typing, tab choice, server tap, favorite toggle) is passed to the model as a
 * ServersIntent through sendIntent, so the displayed data changes only through the model's state.
 * On first entry the screen reports a page visit, waits briefly, then focuses the search field and
 * opens the keyboard. The three lists keep separate scroll states, so switching tabs returns each
 * list to where it was left.
 */
package com.talrirel.android.screens.servers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.screens.servers.composable.ServerListAnimatedContent
import com.talrirel.android.screens.servers.composable.ServerList
import com.talrirel.android.ui.composables.HeaderText
import com.talrirel.android.ui.composables.MenaSearch
import com.talrirel.android.ui.composables.TabButtons
import com.talrirel.android.ui.composables.TabButtonsType
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.worker.AnalyticsReporterWorker
import kotlinx.coroutines.delay

@Composable
fun ServersScreen(
    modifier: Modifier = Modifier,
    model: ServersViewModel = viewModelByFactory { ServersViewModel() })
{
    // remember keeps one FocusRequester across recompositions; it is attached to MenaSearch below
    // and only works once that modifier has been composed.
    val focusRequester = remember { FocusRequester() }
    // The controller can be null when no software keyboard controller is provided, which is why
    // show() is called with a safe call.
    var keyboardController = LocalSoftwareKeyboardController.current

    // Keying on Unit runs this block once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        AnalyticsReporterWorker.reportServerPageVisited()
        // The pause gives the search field time to compose and attach focusRequester before focus
        // is requested.
        delay(200L)
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        HeaderText(text = R.string.countries, onBackClick = {
            model.sendIntent(ServersIntent.OnBackClick)
        })
        MenaSearch(
            modifier = Modifier
                .padding(top = 8.dp)
                .focusRequester(focusRequester),
            text = model.viewState.value.query,
            placeholder = stringResource(id = R.string.searchForServer),
            onValueChange = {
                model.sendIntent(ServersIntent.OnSearchChange(it))
            }
        )
        TabButtons(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            data = model.viewState.value.tab,
            onTabClick = {
                model.sendIntent(ServersIntent.OnTabButtonClick(it))
            })
        // These states are created outside the animated content, so each list keeps its scroll
        // position while another tab is shown.
        val showAllState = rememberLazyListState()
        val showStreamingState = rememberLazyListState()
        val showFavoriteState = rememberLazyListState()
        // Without a streaming tab, any non-first tab maps to the favorites list
        val containState = when (model.viewState.value.tab.items.any { it == TabButtonsType.Streaming }) {
            // With a Streaming tab the index is used as is, for example index 1 picks the second
            // slot, the streaming list.
            true -> model.viewState.value.tab.selectedItemIndex
            // With only two tabs, index 1 becomes 2, so the favorites slot is chosen and the
            // streaming slot is skipped.
            false -> when (model.viewState.value.tab.selectedItemIndex != 0) {
                true -> 2
                false -> 0
            }
        }
        // containState picks one of the three content lambdas by position, in the order all,
        // streaming, favorites.
        ServerListAnimatedContent(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            containState,
            {
                // remember(model) keeps the same callback objects across recompositions and
                // creates new ones only when the model changes.
                ServerList(
                    listState = showAllState,
                    servers = model.viewState.value.showAllServers,
                    onItemClick = remember(model) { { server -> model.sendIntent(ServersIntent.OnServerClick(server)) }},
                    onFavoriteClick = remember(model) { { server -> model.sendIntent(ServersIntent.OnFavoriteClick(server)) }},
                )
            },
            {
                ServerList(
                    listState = showStreamingState,
                    servers = model.viewState.value.showStreamingServers,
                    onItemClick = remember(model) { { server -> model.sendIntent(ServersIntent.OnServerClick(server)) }},
                    onFavoriteClick = remember(model) { { server -> model.sendIntent(ServersIntent.OnFavoriteClick(server)) }},
                )
            },
            {
                ServerList(
                    listState = showFavoriteState,
                    servers = model.viewState.value.showFavoriteServers,
                    onItemClick = remember(model) { { server -> model.sendIntent(ServersIntent.OnServerClick(server)) }},
                    onFavoriteClick = remember(model) { { server -> model.sendIntent(ServersIntent.OnFavoriteClick(server)) }},
                )
            }
        )
    }
}

/**
 * The preview calls ServersScreen with its defaults, so the model comes from viewModelByFactory.
 */
@Preview
@Composable
private fun ServersScreenPrev() {
    TalriRelTheme {
        ServersScreen()
    }
}
