/*
 * Adapts an OpenConnect VPN client to the TalriRel core interface for Cisco configs. The connect
 * method reads credentials from the data store, registers a state listener with OpenVpnService and
 * starts the connection. Listener callbacks feed a MutableStateFlow that status and isConnected
 * read. The disconnect method launches in the scope that registerEvent creates, so it does nothing
 * until registerEvent has run; unregisterEvent cancels that scope and removes the listener.
 */
package com.talrirel.android.vpn.core

import android.content.Context
import com.talrirel.android.data.dataStore.MenaDataStore
import com.alnolia.reactnativeopenconnect.RNOpenConnectVpn
import com.alnolia.reactnativeopenconnect.core.OpenVpnService
import com.alnolia.reactnativeopenconnect.core.VPNConnector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class TalriRelCiscoImp(val context: Context) : TalriRel.TalriRelCore, KoinComponent {
    private val dataStore: MenaDataStore by inject()
    private val vpn = RNOpenConnectVpn(context)
    /**
     * Starts as NOT_CONNECTED; being a StateFlow, setting the status it already holds emits
     * nothing new to collectors.
     */
    private val stateChannel: MutableStateFlow<TalriRel.Status> =
        MutableStateFlow(TalriRel.Status.NOT_CONNECTED)

    // Maps the OpenConnect service state codes to our status; other codes are ignored
    private val stateListener = OpenVpnService.CiscoVPNStateListener { state ->
        Timber.d("Cisco state listener $state")
        val mappedState = when (state) {
            OpenVpnService.STATE_CONNECTING -> TalriRel.Status.CONNECTING
            OpenVpnService.STATE_CONNECTED -> TalriRel.Status.CONNECTED
            OpenVpnService.STATE_DISCONNECTED -> TalriRel.Status.NOT_CONNECTED
            else -> {
                Timber.i("Cisco other state $state")
                null
            }
        }
        // Unmapped codes leave the last known status in place.
        mappedState?.let {
            Timber.d("Cisco state $it")
            stateChannel.value = it
        }
    }
    private var connector: VPNConnector? = null

    private var scope: CoroutineScope? = null
    override fun connect(config: TalriRel.VPNConfig) {
        if (config is TalriRel.VPNConfig.Cisco) {
            val host = config.config.address
            var password: String? = null
            var username: String? = null
            // Blocks the calling thread until the data store emits its first splash model. A missing
            // splash or a model without an account throws here, before the listener is added or a
            // connection is attempted.
            runBlocking {
                dataStore.getSplash().first()!!.let { model ->
                    username = model.account!!.userName
                    password = model.account!!.password
                }

            }
            setListener()
            vpn.connect(host, username, password)
        } else {
            throw Exception("The Given config is not Cisco config")
        }
    }

    override fun disconnect() {
        Timber.i("Cisco core disconnect called $scope")

        // The status is set to NOT_CONNECTED as soon as vpn.disconnect returns, without waiting
        // for the listener to report STATE_DISCONNECTED.
        scope?.launch {
            withContext(Dispatchers.IO) {
                vpn.disconnect()
                Timber.i("Cisco core disconnect done")
                stateChannel.value = TalriRel.Status.NOT_CONNECTED
            }
        }
    }

    override fun status(): Flow<TalriRel.Status> {
        // A read-only view of the state flow; each new collector first receives the current
        // status.
        return stateChannel.asSharedFlow()
    }

    private fun setListener() {
        OpenVpnService.addStateListener(stateListener)
    }

    override fun registerEvent() {
        // Each call replaces the scope; SupervisorJob keeps one failed child from cancelling the
        // others.
        scope = CoroutineScope(SupervisorJob())
        setListener()
    }

    override fun unregisterEvent() {
        // Cancelling first also stops any disconnect coroutine that has not finished yet.
        scope?.cancel()
        OpenVpnService.removeListener(stateListener)
        vpn.unregisterConnection()
        connector?.unbind()
        connector = null
    }

    override fun isConnected(): Boolean {
        // first on a StateFlow returns its current value at once, so runBlocking does not wait for
        // a state change.
        return runBlocking { status().first() }.let {
            it == TalriRel.Status.CONNECTED
        }
    }
}
