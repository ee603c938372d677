/*
 * Wraps one of three VPN back ends (Cisco, OpenVPN, V2ray) behind the same TalriRelCore interface
 * and records which kind was used last and when a connection came up, using the context's
 * data-store helpers. The init block restores the last back end so its status can be watched
 * again. connect() swaps in a new back end, re-registers events, then connects. registerEvent()
 * copies the back end's status flow into a state flow that status() and isConnected() read. The
 * first CONNECTED status after connect() stores the start time, and disconnect() stores 0.
 */
package com.talrirel.android.vpn

import android.content.Context

import com.talrirel.android.data.dataStore.flowInt
import com.talrirel.android.data.dataStore.flowLong
import com.talrirel.android.data.dataStore.saveInt
import com.talrirel.android.data.dataStore.saveLong
import com.talrirel.android.vpn.core.TalriRel
import com.talrirel.android.vpn.core.TalriRel.TalriRelCore
import com.talrirel.android.vpn.core.TalriRel.Status
import com.talrirel.android.vpn.core.TalriRel.Status.CONNECTED
import com.talrirel.android.vpn.core.TalriRel.Status.NOT_CONNECTED
import com.talrirel.android.vpn.core.TalriRel.VPNConfig
import com.talrirel.android.vpn.core.TalriRelCiscoImp
import com.talrirel.android.vpn.core.TalriRelOVPNImp
import com.talrirel.android.vpn.core.TalriRelV2rayImp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.firstOrNull

import timber.log.Timber

class TalriRelController(val context: Context) : TalriRel.TalriRelCore {

    private var scope: CoroutineScope? = null
    /**
     * Starts at NOT_CONNECTED and always holds a value, so readers get the latest status at once,
     * even before any back end has reported.
     */
    private val stateChannel = MutableStateFlow(NOT_CONNECTED)
    /**
     * Set by connect() and cleared after the first CONNECTED status, so later CONNECTED events
     * keep the original start time.
     */
    private var saveOnFirstConnectedEvent = false
    private var selectedVpn: TalriRelCore? = null

    companion object {
        private const val LAST_CONNECTION_TYPE_KEY = "LAST_CONNECTION_TYPE_KEY"
        private const val LAST_CONNECTION_TIME_KEY = "LAST_CONNECTION_TIME_KEY"
    }

    /**
     * These ints are the values written to and matched from storage, so changing them changes how
     * saved types are read back.
     */
    private enum class ConnectionType(val value: Int) {
        V2ray(1), OpenVpn(2), Cisco(3)
    }

    private fun saveLastConnectionType(type: ConnectionType) {
        runBlocking {
            context.saveInt(LAST_CONNECTION_TYPE_KEY, type.value)
        }
    }

    /**
     * Blocks the caller until storage answers. A stored value that matches no entry, or a flow
     * that emits nothing, gives null, and init then leaves selectedVpn null.
     */
    private fun getLastConnectionType() = runBlocking {
        when (context.flowInt(LAST_CONNECTION_TYPE_KEY).firstOrNull()) {
            ConnectionType.OpenVpn.value -> ConnectionType.OpenVpn
            ConnectionType.V2ray.value -> ConnectionType.V2ray
            ConnectionType.Cisco.value -> ConnectionType.Cisco
            else -> null
        }
    }

    private fun saveLastConnectionTime(time: Long = System.currentTimeMillis()) {
        runBlocking {
            context.saveLong(LAST_CONNECTION_TIME_KEY, time)
        }
    }

    fun connectionTime() = context.flowLong(LAST_CONNECTION_TIME_KEY)

    private fun getLastConnectionTime() = runBlocking {
        context.flowLong(LAST_CONNECTION_TIME_KEY).firstOrNull() ?: 0L
    }

    init {
        val lastConnectionType = getLastConnectionType()
        selectedVpn = when (lastConnectionType) {
            ConnectionType.OpenVpn -> TalriRelOVPNImp(context)
            ConnectionType.V2ray -> TalriRelV2rayImp(context)
            ConnectionType.Cisco -> TalriRelCiscoImp(context)
            else -> null
        }
    }

    override fun registerEvent() {
        // Cancelling the old scope stops the previous collector, so repeated calls never leave two
        // collectors writing stateChannel.
        scope?.cancel()
        scope = CoroutineScope(SupervisorJob())
        scope?.launch {
            launch {
                selectedVpn?.status()?.collect {
                    stateChannel.value = it
                    checkToSaveStartTime(it)
                }
            }
        }
        // The collector is launched before the back end registers, so the status flow is already
        // being collected when the back end starts emitting.
        selectedVpn?.registerEvent()
    }

    override fun unregisterEvent() {
        scope?.cancel()
        scope = null
        selectedVpn?.unregisterEvent()
    }

    /**
     * Any config that is not Cisco or OpenVPN is treated as V2ray. The old back end is
     * unregistered before it is replaced, and registerEvent() and the flag come before connect()
     * so the first CONNECTED event is caught.
     */
    override fun connect(config: VPNConfig) {
        selectedVpn = when (config) {
            is VPNConfig.Cisco -> {
                unregisterEvent()
                saveLastConnectionType(ConnectionType.Cisco)
                TalriRelCiscoImp(context)
            }
            is VPNConfig.OpenVPN -> {
                unregisterEvent()
                saveLastConnectionType(ConnectionType.OpenVpn)
                TalriRelOVPNImp(context)
            }
            else -> {
                unregisterEvent()
                saveLastConnectionType(ConnectionType.V2ray)
                TalriRelV2rayImp(context)
            }
        }
        registerEvent()
        saveOnFirstConnectedEvent = true
        selectedVpn?.connect(config)
    }

    override fun disconnect() {
        // Storing 0 lets readers of connectionTime() tell that there is no active connection.
        saveLastConnectionTime(0)
        selectedVpn?.disconnect()
        Timber.i("VPN Conntrollerr disconnect called ${selectedVpn}")
    }

    override fun status(): Flow<Status> = stateChannel.asSharedFlow()

    override fun isConnected(): Boolean {
        // The state flow always has a current value, so this returns at once. For example, a last
        // reported CONNECTED gives true, and anything else gives false.
        val lastStatus = runBlocking {
            status().firstOrNull()
        }

        return lastStatus == CONNECTED
    }

    // Stores the connection start time only on the first CONNECTED event after connect()
    private fun checkToSaveStartTime(status: Status) {
        if (saveOnFirstConnectedEvent && status == CONNECTED) {
            saveLastConnectionTime()
            saveOnFirstConnectedEvent = false
        }
    }

}
