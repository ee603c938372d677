/*
 * Adapts the OpenVPN library's global VpnStatus callbacks to the app's TalriRel core interface.
 * connect reads the stored splash model and picks the OpenVPN config whose version matches the
 * selected one. It fills in the server address and hands the config, with the account credentials,
 * to the controller. After that call returns, the object registers itself as a state listener, so
 * updateState folds the library's connection levels into three statuses kept in a state flow.
 * status exposes that flow, and isConnected reads its current value.
 */
package com.talrirel.android.vpn.core

import android.content.Context
import android.content.Intent

import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.vpn.helper.MenaOpenVPNController

import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * our implementation of the TalriRelCore
 * using the Openvpn library
 */
class TalriRelOVPNImp(val context: Context) : TalriRel.TalriRelCore, VpnStatus.StateListener, KoinComponent {
    private val openVpn = MenaOpenVPNController(context)
    /**
     * Starts as NOT_CONNECTED and only updateState changes it; levels it does not map leave the
     * last status in place.
     */
    private val stateChannel = MutableStateFlow(TalriRel.Status.NOT_CONNECTED)
    private val datastore by inject<MenaDataStore>()

    override fun registerEvent() {
        // Removing before adding keeps repeated calls from registering this object more than once.
        VpnStatus.removeStateListener(this)
        VpnStatus.addStateListener(this)
    }

    override fun unregisterEvent() {
        VpnStatus.removeStateListener(this)
    }

    override fun connect(config: TalriRel.VPNConfig) {
        if(config is TalriRel.VPNConfig.OpenVPN){
            val selectedConf = config.config
            // runBlocking holds the calling thread until the stored splash is read and the
            // controller call returns.
            runBlocking {
                try {
                    val model = datastore.getSplash().first()!!
                    // A missing splash, a null servers or account, or no config with the selected
                    // version, throws here; the catch below swallows it, so nothing connects and the
                    // status does not change.
                    val configFile = model.servers!!.openVpnConfigs.first { it.version == selectedConf.configVersion }
                    // replace the server with the selected server `ip`
                    val configResult = configFile.body.replace("{{SERVER}}", selectedConf.ip)
                    openVpn.connect(
                        configResult,
                        model.account!!.userName,
                        model.account.password
                    )
                    // Registering here means status updates arrive even if registerEvent was never
                    // called.
                    VpnStatus.removeStateListener(this@TalriRelOVPNImp)
                    VpnStatus.addStateListener(this@TalriRelOVPNImp)
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }else{
            // A non-OpenVPN config is rejected by throwing, unlike data errors inside the block,
            // which are only printed.
            throw Exception("The Given config is not Open VPN config")
        }
    }

    override fun setConnectedVPN(uuid: String) {
    }

    override fun disconnect() {
        // This only asks the controller to stop; the status changes later, when the library
        // reports LEVEL_NOTCONNECTED.
        openVpn.disconnectVPN()
        Timber.i("OVPN core disconnect called")
    }

    override fun status(): Flow<TalriRel.Status> {
        return stateChannel.asSharedFlow()
    }

    override fun isConnected(): Boolean {
        // Because the flow is a state flow, first() returns the current value at once rather than
        // waiting for a change.
        return runBlocking {
            (status().first() == TalriRel.Status.CONNECTED)
        }

    }

    override fun updateState(
        state: String?,
        logmessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?
    ) {
        // Unknown, paused, waiting for input, auth failed, no network and null are only logged, so
        // the status keeps its previous value; for example, an auth failure after CONNECTING
        // leaves CONNECTING.
        when(level){
            ConnectionStatus.UNKNOWN_LEVEL -> Timber.i("Ovpn state Unknown")
            ConnectionStatus.LEVEL_VPNPAUSED -> Timber.i("Ovpn state paused")
            ConnectionStatus.LEVEL_START -> {
                stateChannel.value = TalriRel.Status.CONNECTING
                Timber.i("Ovpn state start")
            }
            ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT -> Timber.i("Ovpn state waiting for user input")
            ConnectionStatus.LEVEL_NOTCONNECTED -> {
                stateChannel.value = TalriRel.Status.NOT_CONNECTED
                Timber.i("Ovpn state not connected")
            }
            ConnectionStatus.LEVEL_CONNECTED -> {
                stateChannel.value = TalriRel.Status.CONNECTED
                Timber.i("Ovpn state connected")
            }
            ConnectionStatus.LEVEL_AUTH_FAILED -> Timber.i("Ovpn state auth failed")
            ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED -> {
                stateChannel.value = TalriRel.Status.CONNECTING
                Timber.i("Ovpn state server replied")
            }
            ConnectionStatus.LEVEL_NONETWORK -> Timber.i("Ovpn state nonetwork")
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET -> {
                stateChannel.value = TalriRel.Status.CONNECTING
                Timber.i("Ovpn state connecting no server reply yet")
            }
            null -> Timber.i("Ovpn state null")
        }
    }
}
