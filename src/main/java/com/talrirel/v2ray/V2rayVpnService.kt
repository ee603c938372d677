/*
 * Every start command raises generation, reports STARTING and runs the core loop on a new thread.
 * Once the core is up, that thread installs the controller and SocksServer under lock only if its
 * generation is still current; otherwise it stops its own core. Every stop goes through stopCore,
 * which raises generation, tears both down under lock and reports STOPPED once. So a slow start
 * that has been superseded never installs a core or overwrites the state.
 */
package com.talrirel.v2ray

import android.content.Intent
import android.net.VpnService
import android.util.Log
import com.talrirel.core.SocksServer
import com.talrirel.core.TalriRelCore
import libv2ray.CoreCallbackHandler
import libv2ray.CoreController
import libv2ray.Libv2ray
import kotlin.concurrent.thread

/**
 * Runs one core configuration (EXTRA_CONFIG) on a worker thread and reports STARTING, then RUNNING
 * or STOPPED, through V2rayNG. ACTION_STOP, a revoked VPN consent or the end of the service stop
 * the core. While the core runs, the SOCKS proxy (SocksServer on TalriRelCore.SOCKS_PORT) runs too;
 * TalriRelCore.isSocksEnabled() adds its debug log of the addresses to connect to.
 */
class V2rayVpnService : VpnService(), CoreCallbackHandler {

    private val lock = Any()

    /** Raised by every start and stop; a worker whose number is no longer current stays silent. */
    private var generation = 0
    private var core: CoreController? = null
    private var socksServer: SocksServer? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == V2rayNG.ACTION_STOP) {
            stopCore(report = true)
            stopSelf()
            return START_NOT_STICKY
        }
        val config = intent?.getStringExtra(V2rayNG.EXTRA_CONFIG)
        // A start without config, a null intent included, reports STOPPED and ends only this
        // start.
        if (config == null) {
            V2rayNG.setState(V2rayNG.State.STOPPED)
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // A configuration already running is replaced without reporting STOPPED in between.
        stopCore(report = false)
        // The number this worker must still match when its core is up.
        val gen = synchronized(lock) { ++generation }
        V2rayNG.setState(V2rayNG.State.STARTING)
        thread(name = "V2rayCore") { runCore(config, gen) }
        return START_NOT_STICKY
    }

    private fun runCore(config: String, gen: Int) {
        val controller = Libv2ray.newCoreController(this)
        try {
            // The code after startLoop treats its return as the core running.
            controller.startLoop(config)
        } catch (e: Exception) {
            Log.e(TAG, "Core did not start", e)
            val current = synchronized(lock) { generation == gen }
            if (current) {
                V2rayNG.setState(V2rayNG.State.STOPPED)
                stopSelf()
            }
            return
        }
        synchronized(lock) {
            // A stop or a newer start came in meanwhile: this core is shut down and the state is
            // left alone.
            if (generation != gen) {
                controller.stopLoop()
                return
            }
            core = controller
            socksServer = SocksServer(this, TalriRelCore.SOCKS_PORT).also { it.start() }
            V2rayNG.setState(V2rayNG.State.RUNNING)
        }
    }

    private fun stopCore(report: Boolean) {
        synchronized(lock) {
            generation++
            core?.stopLoop()
            core = null
            socksServer?.stop()
            socksServer = null
        }
        // Only a change away from STARTING or RUNNING is reported, so onDestroy after ACTION_STOP
        // sends no second STOPPED.
        if (report && V2rayNG.state != V2rayNG.State.STOPPED) {
            V2rayNG.setState(V2rayNG.State.STOPPED)
        }
    }

    override fun onRevoke() {
        stopCore(report = true)
        stopSelf()
    }

    override fun onDestroy() {
        stopCore(report = true)
        super.onDestroy()
    }

    /**
     * These core callbacks do nothing and return 0.
     */
    override fun startup(): Long = 0

    override fun shutdown(): Long = 0

    override fun onEmitStatus(code: Long, message: String?): Long {
        if (code == 0L) Log.i(TAG, message ?: "") else Log.w(TAG, "core status $code: $message")
        return 0
    }

    companion object {
        private const val TAG = "V2rayVpnService"
    }
}
