/*
 * Binds in the constructor, so a subclass's onUpdate may run on the main thread at any time after
 * construction. When the service connects, the connector registers itself, which makes the service
 * post a first update; unbind reverses both steps. bound records whether bindService succeeded, so
 * unbindService is called only for a binding that exists.
 */
package com.alnolia.reactnativeopenconnect.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to OpenVpnService (creating it when needed) and calls onUpdate, on the main thread, once
 * the binding is up and again after every change of the connection state, until unbind().
 */
public abstract class VPNConnector {
    /**
     * Set on connect and null after a disconnect or unbind; callers must check for null.
     */
    public OpenVpnService service;

    private final Context context;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((OpenVpnService.LocalBinder) binder).getService();
            // Registering makes the service post the first onUpdate.
            service.registerConnector(VPNConnector.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so a later unbind still releases the binding.
            service = null;
        }
    };

    public VPNConnector(Context context) {
        this.context = context;
        bound = context.bindService(new Intent(context, OpenVpnService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void unbind() {
        // Unregistering first stops queued updates from reaching this connector after unbind.
        if (service != null) {
            service.unregisterConnector(this);
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // Cleared even when nothing was bound, so a second unbind does nothing.
        service = null;
    }
}
