/*
 * Meeting point of the app and V2rayVpnService. Intents carry a config or ACTION_STOP to the
 * service, and the service calls setState, which records the state and calls every listener on the
 * calling thread. The listener set tolerates adds and removes during a notification, and state is
 * volatile for readers on other threads.
 */
package com.talrirel.v2ray

import android.content.Context
import android.content.Intent
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Entry point of the V2ray module: init() at app start, then startVService()/stopVService() run
 * and stop V2rayVpnService with a core configuration (see V2rayConfig). State listeners get every
 * change of the service state; a listener added later gets the current state at once.
 */
object V2rayNG {
    const val EXTRA_CONFIG = "com.talrirel.v2ray.EXTRA_CONFIG"
    const val ACTION_STOP = "com.talrirel.v2ray.ACTION_STOP"

    enum class State { STOPPED, STARTING, RUNNING }

    fun interface StateListener {
        fun onStateChanged(state: State)
    }

    private val listeners = CopyOnWriteArraySet<StateListener>()

    @Volatile
    var state: State = State.STOPPED
        private set

    lateinit var appContext: Context
        private set

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun addStateListener(listener: StateListener) {
        // A listener that is already present is not called again, so repeated adds don't repeat
        // the current state.
        if (listeners.add(listener)) {
            listener.onStateChanged(state)
        }
    }

    fun removeStateListener(listener: StateListener) {
        listeners.remove(listener)
    }

    internal fun setState(newState: State) {
        state = newState
        listeners.forEach { it.onStateChanged(newState) }
    }

    fun startVService(context: Context, config: String) {
        val intent = Intent(context, V2rayVpnService::class.java).putExtra(EXTRA_CONFIG, config)
        // startService creates the service if needed, and each call delivers a fresh
        // onStartCommand.
        context.startService(intent)
    }

    fun stopVService(context: Context) {
        // Nothing runs while stopped, so there is no service to stop.
        if (state == State.STOPPED) return
        context.startService(Intent(context, V2rayVpnService::class.java).setAction(ACTION_STOP))
    }
}
