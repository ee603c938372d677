/*
 * Drives the protocol picker screen. At creation it reads the stored server list once, shows its
 * available protocols and marks the stored choice. A protocol click publishes the new index,
 * reports an analytics event, saves the protocol as JSON and navigates back.
 */
package com.talrirel.android.screens.protocol

import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.screens.protocol.viewmodel.ProtocolAction
import com.talrirel.android.screens.protocol.viewmodel.ProtocolIntent
import com.talrirel.android.screens.protocol.viewmodel.ProtocolsViewState
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.AnalyticsReporterWorker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProtocolsViewModel : BaseViewModel<ProtocolsViewState, ProtocolIntent, ProtocolAction>(), KoinComponent {
    override val initialState: ProtocolsViewState = ProtocolsViewState()
    private val dataStore by inject<MenaDataStore>()

    init {
        viewModelScope.launch {
            // Only the first emission is taken, so later changes to the stored servers do not
            // refresh this list.
            val servers = dataStore.getAllServers().first()
            publishViewState(viewState.value.copy(protocols = servers?.getAvailableProtocols() ?: emptyList()))
            // This reads protocols from the state published just above, so the two publishes must
            // stay in this order; a stored protocol missing from the list gives -1.
            publishViewState(
                viewState.value.copy(
                    selectedIndex = viewState.value.protocols.indexOf(dataStore.getSelectedProtocol().first())
                )
            )
        }
    }

    override fun onIntent(intent: ProtocolIntent) {
        when(intent) {
            ProtocolIntent.OnBackClick -> viewModelScope.launch {
                router.popBackStack()
            }
            is ProtocolIntent.OnProtocolClick -> {
                publishViewState(viewState.value.copy(selectedIndex = intent.index))
                viewModelScope.launch {
                    AnalyticsReporterWorker.reportProtocolChanged()
                    // The protocol is looked up by the index published before this coroutine
                    // started, so the saved protocol matches the one shown as selected.
                    dataStore.selectProtocol(MenaApiProvider.json.encodeToString(viewState.value.protocols[viewState.value.selectedIndex]))
                    router.popBackStack()
                }
            }
        }
    }
}
