/*
 * Bridges TalriRel.TalriRelCore to the V2rayNG module: connect converts the entry into core JSON
 * through V2rayConfig and starts the VPN service, and disconnect stops it. One StateListener maps
 * V2rayNG states into stateChannel, which status() exposes and isConnected() reads. The listener
 * is attached by connect or registerEvent and detached by unregisterEvent. Since V2rayNG reports
 * the current state on attach, the flow catches up at once.
 */
package com.talrirel.android.vpn.core

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.talrirel.v2ray.V2rayConfig
import com.talrirel.v2ray.V2rayNG
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

/**
 * our implementation of the TalriRelCore
 * using the V2ray core, which also carries the WireGuard and ShadowSocks configs
 */
class TalriRelV2rayImp(val context: Context) : TalriRel.TalriRelCore {
    /**
     * A StateFlow: collectors get the latest status first, and equal consecutive values are not
     * emitted again.
     */
    private val stateChannel = MutableStateFlow(TalriRel.Status.NOT_CONNECTED)

    // Maps the V2ray service state to our status
    private val stateListener = V2rayNG.StateListener { state ->
        Timber.d("V2ray state listener $state")
        stateChannel.value = when (state) {
            V2rayNG.State.STARTING -> TalriRel.Status.CONNECTING
            V2rayNG.State.RUNNING -> TalriRel.Status.CONNECTED
            V2rayNG.State.STOPPED -> TalriRel.Status.NOT_CONNECTED
        }
    }

    override fun connect(config: TalriRel.VPNConfig) {
        // Bad input, such as an unknown scheme, a missing host or port, bad Base64 or numbers, or
        // unreadable vmess JSON, ends connect with nothing started and the status unchanged.
        val coreConfig = try {
            when (config) {
                is TalriRel.VPNConfig.V2ray -> V2rayConfig.fromShareLink(config.config.link)
                is TalriRel.VPNConfig.ShadowSocks -> V2rayConfig.shadowsocks(
                    config.config.address,
                    config.config.port.toInt(),
                    config.config.method,
                    config.config.password
                )
                is TalriRel.VPNConfig.WireGuard -> {
                    val info = config.config.serverInfo
                    V2rayConfig.wireGuard(
                        info.wireGuardInterface.privateKey,
                        info.wireGuardInterface.address,
                        info.peer.publicKey,
                        info.peer.preSharedKey,
                        info.peer.endpoint,
                        info.peer.allowedIps
                    )
                }
                else -> throw Exception("The Given config is not V2ray, WireGuard or ShadowSocks config")
            }
        } catch (e: IllegalArgumentException) {
            // A server entry that can't be turned into a core config connects nothing.
            Timber.e(e, "V2ray config of ${config.uid} not usable")
            return
        } catch (e: org.json.JSONException) {
            Timber.e(e, "V2ray config of ${config.uid} not usable")
            return
        }

        // The VPN consent is asked here first; once the user gives it, the next connect starts the
        // service.
        val consent = VpnService.prepare(context)
        if (consent != null) {
            // Starting an Activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
            consent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(consent)
            return
        }
        // The listener is added before starting so the states the start produces reach
        // stateChannel.
        V2rayNG.addStateListener(stateListener)
        // This only sends an Intent; CONNECTING arrives when the service handles it.
        V2rayNG.startVService(context, coreConfig)
    }

    override fun disconnect() {
        // Ignored while V2rayNG already reports STOPPED. The listener stays attached, so the
        // service's STOPPED still reaches stateChannel.
        V2rayNG.stopVService(context)
        Timber.i("V2ray core disconnect called")
    }

    override fun status(): Flow<TalriRel.Status> {
        return stateChannel.asSharedFlow()
    }

    override fun registerEvent() {
        // V2rayNG ignores a second add of the same listener, so this and connect can both run.
        V2rayNG.addStateListener(stateListener)
    }

    override fun unregisterEvent() {
        V2rayNG.removeStateListener(stateListener)
    }

    override fun isConnected(): Boolean {
        return stateChannel.value == TalriRel.Status.CONNECTED
    }
}
