/*
 * Runs the server-list screen. At start it loads the servers for the selected protocol into an
 * in-memory list. It then collects the favorites stored for that protocol, and on each emission
 * re-flags the servers and republishes the All, Streaming and Favourites lists, filtered by the
 * current query. Intents change the query or the selected tab, toggle a favorite row in the DAO,
 * or save the chosen server as JSON and navigate back. A favorite toggle only writes to the DAO,
 * so the lists change once the collected favorites flow emits again.
 */
package com.talrirel.android.screens.servers

import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.db.favorite.FavoriteServer
import com.talrirel.android.db.favorite.FavoriteServerDao
import com.talrirel.android.screens.servers.composable.ServerItemData
import com.talrirel.android.ui.composables.TabButtonsData
import com.talrirel.android.ui.composables.TabButtonsType
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.AnalyticsReporterWorker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class ServersViewModel : BaseViewModel<ServersViewState, ServersIntent, ServersAction>() {

    private val dataStore by inject<MenaDataStore>()
    private val favoriteServerDao by inject<FavoriteServerDao>()
    /**
     * Unfiltered servers carrying their current favorite flags. The init collector rewrites it on
     * each emission, and search filtering reads it.
     */
    private val allServers: MutableList<ServerItemData> = mutableListOf()

    init {
        viewModelScope.launch {
            val protocol = dataStore.getSelectedProtocol().first()
            // If no server data is stored, an empty list with isActive false is used, which also
            // triggers the two-tab layout further down.
            val (servers, isActive) = dataStore.getAllServers().first()
                ?.getServersByProtocol(protocol) ?: Pair(listOf(),false)
            allServers.addAll(servers.toMutableList())
            // collect suspends this coroutine for as long as the favorites flow stays open, so any
            // code placed after this block would not run.
            favoriteServerDao.getServersByProtocol(protocol.title).collect { favorites ->
                // Mark each server as favorite according to the stored favorites
                val favoriteIds = favorites.map { favorite -> favorite.id }.toSet()
                // copy returns new items, so a fresh list is built and then swapped into
                // allServers by clear and addAll.
                var localList = mutableListOf<ServerItemData>()
                allServers.forEach {
                    val serverStore = if (it.id in favoriteIds){
                        it.copy(isFavorite = true)
                    }else{
                        it.copy(isFavorite = false)
                    }
                    localList.add(serverStore)
                }
                allServers.clear()
                allServers.addAll(localList)

                // Reading the saved query keeps a favorites update from wiping an active search.
                // For example, "ger" still matches the title "Germany" because both sides are
                // lowercased.
                val searchString = viewState.value.query
                val filteredServers = if (searchString.isBlank()) allServers
                else {
                    allServers.filter { server ->
                        server.title.lowercase().contains(searchString.lowercase()) ||
                            server.searchParams.lowercase().contains(searchString.lowercase())
                    }
                }
                publishViewState(
                    viewState.value.copy(
                        showAllServers = filteredServers.toList(),
                        showStreamingServers = filteredServers.filter { it.isStreamServer.equals(true) },
                        showFavoriteServers = filteredServers.filter { it.isFavorite.equals(true) },
                    )
                )
                // When the protocol's servers are inactive, the tabs shrink to All and Favourites.
                // This is re-published on every favorites emission and leaves selectedItemIndex
                // unchanged.
                if (!isActive){
                    publishViewState(
                        viewState.value.copy(
                            tab = TabButtonsData(
                                items = listOf(
                                    TabButtonsType.All,
                                    TabButtonsType.Favourites
                                )
                            )
                        )
                    )
                }
            }
        }
    }

    override val initialState: ServersViewState
        get() = ServersViewState()

    override fun onIntent(intent: ServersIntent) {
        when (intent) {
            ServersIntent.OnAutoConnectClick -> {
            }

            ServersIntent.OnBackClick -> {
                viewModelScope.launch {
                    router.popBackStack()
                }
            }

            is ServersIntent.OnSearchChange -> {
                // The query is stored first so the init collector filters with it on the next
                // favorites emission.
                publishViewState(viewState.value.copy(query = intent.value))
                val searchString = intent.value
                // Title or search terms, the same match the favorites updates in init apply.
                val filteredServers = allServers.filter {
                    it.title.lowercase().contains(searchString.lowercase()) ||
                        it.searchParams.lowercase().contains(searchString.lowercase())
                }
                publishViewState(
                    viewState.value.copy(showAllServers = filteredServers.toList(),
                        showStreamingServers = filteredServers.filter { it.isStreamServer.equals(true) },
                        showFavoriteServers = filteredServers.filter { it.isFavorite.equals(true) })
                )
            }

            is ServersIntent.OnTabButtonClick -> {
                publishViewState(
                    viewState.value.copy(
                        tab = viewState.value.tab.copy(selectedItemIndex = intent.index),
                    )
                )
            }

            is ServersIntent.OnServerClick -> {
                viewModelScope.launch {
                    // The analytics report runs first. The save at selectLastServer finishes
                    // before popBackStack, so the previous screen can read the newly saved server.
                    AnalyticsReporterWorker.reportServerChanged()
                    val protocol = dataStore.getSelectedProtocol().first()
                    dataStore.selectLastServer(
                        MenaApiProvider.json.encodeToString(
                            ServerItemData.serializer(),
                            intent.server
                        ),
                        protocol
                    )
                    router.popBackStack()
                }
            }

            is ServersIntent.OnFavoriteClick -> {
                viewModelScope.launch {
                    val server = intent.server
                    // The toggle direction comes from the flag on the clicked item. Insert and
                    // delete both build FavoriteServer from the server id and the protocol title,
                    // the same pair that init uses to look up favorites.
                    if (server.isFavorite.equals(true)) {
                        favoriteServerDao.deleteServer(
                            FavoriteServer(server.id,  dataStore.getSelectedProtocol().first().title)
                        )
                    }else {
                        favoriteServerDao.insertServer(
                            FavoriteServer(server.id, dataStore.getSelectedProtocol().first().title)
                        )
                    }
                }
            }
        }
    }
}
