/*
 * Lets a host drive a VPN session without its own activity. The constructor prepares profile
 * storage and the cache; connect saves a profile with credentials and hands its UUID to
 * GrantPermissionsActivity, and disconnect stops the bound service and unbinds. A single
 * VPNConnector is created lazily, and its update callback copies the service's connection state
 * into mConnectionState.
 */
package com.alnolia.reactnativeopenconnect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnolia.reactnativeopenconnect.api.GrantPermissionsActivity;
import com.alnolia.reactnativeopenconnect.core.FragCache;
import com.alnolia.reactnativeopenconnect.core.NativeLibraryLoader;
import com.alnolia.reactnativeopenconnect.core.OpenVpnService;
import com.alnolia.reactnativeopenconnect.core.ProfileManager;
import com.alnolia.reactnativeopenconnect.core.VPNConnector;

public class RNOpenConnectVpn {
    static {
        NativeLibraryLoader.ensureLibrariesLoaded();
    }


    private Context context;

    public static final int STATE_CONNECTED = 5;
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_DISCONNECTED = 6;

    private int mConnectionState = STATE_DISCONNECTED;
    private VPNConnector mConn;

    /**
     * Does nothing if a connector already exists, so the callDisconnect choice only sticks on the
     * call that creates it. When true, the first service update calls disconnect again, and this
     * time mConn is set.
     */
    private void createMConn(Boolean callDisconnect) {
        if (mConn == null) {
            mConn = new VPNConnector(context) {
                @Override
                public void onUpdate(OpenVpnService service) {
                    int status = service.getConnectionState();

                    service.startActiveDialog(RNOpenConnectVpn.this.context);
                    mConnectionState = status;

                    if (callDisconnect) {
                        RNOpenConnectVpn.this.disconnect();
                    }
                }
            };
        }
    }

    /**
     * Every failure is only printed, including the exception setCredentials throws for a profile
     * without a UUID, so the caller never learns that connect failed.
     */
    public void connect(String hostname, String username, String password) {
        try {
            createMConn(false);
            VpnProfile profile = ProfileManager.create(hostname);
            profile.setCredentials(username, password);

            Intent intent = new Intent(context, GrantPermissionsActivity.class);
            // The extra's key is the package name followed by the service's suffix, so it carries
            // the profile UUID to the activity.
            intent.putExtra(context.getPackageName() + OpenVpnService.EXTRA_UUID_SUFFIX, profile.getUUID().toString());
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        if (mConn == null) {
            // With no connector yet there is no service handle to stop. Binding first defers the
            // stop to the first onUpdate.
            createMConn(true);
            return;
        }

        try {
            Log.i("Network core disconnect", "connection " + mConn);
            if (mConn != null) {

                if (mConn.service != null) {

                    mConn.service.stopVPN();

                }
                mConn.unbind();
            }

            // Clearing mConn makes the next connect or disconnect build a fresh connector instead
            // of reusing the unbound one.
            mConnectionState = STATE_DISCONNECTED;
            mConn = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds but keeps mConn and the state, unlike disconnect, and leaves the VPN running.
     */
    public void unregisterConnection() {

        if (mConn != null) {
            mConn.unbind();
        }

    }

    public RNOpenConnectVpn(Context context) {
        ProfileManager.init(context);
        FragCache.init();
        this.context = context;
    }

}
