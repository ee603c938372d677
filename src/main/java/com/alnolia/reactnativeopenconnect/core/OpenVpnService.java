/*
 * Runs one VPN session at a time on a worker thread and passes its state on to listeners.
 * onStartCommand swaps a new LibOpenConnect in as the current session under lock and cancels the
 * old one. runSession then walks through URL parsing, credentials, cookie, CSTP connection and
 * main loop. On the way out it reports DISCONNECTED with the failing step's message only if it is
 * still the current session. The session field is the token that decides which worker may report.
 * State goes straight to static listeners on the calling thread and is posted to bound
 * VPNConnectors on the main thread; stopVPN, onRevoke and onDestroy all end through stopVPN.
 */
package com.alnolia.reactnativeopenconnect.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alnolia.reactnativeopenconnect.R;
import com.alnolia.reactnativeopenconnect.VpnProfile;

import org.infradead.libopenconnect.LibOpenConnect;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs the OpenConnect (Cisco AnyConnect) session of one profile through LibOpenConnect on a worker
 * thread. Started with the profile UUID (extra getPackageName() + EXTRA_UUID_SUFFIX) by
 * GrantPermissionsActivity; bound by VPNConnector, which receives every state change. The state
 * codes are those of RNOpenConnectVpn: STATE_CONNECTING 4, STATE_CONNECTED 5, STATE_DISCONNECTED 6;
 * CiscoVPNStateListeners get each change, and a listener added later gets the current state at once.
 */
public class OpenVpnService extends VpnService {
    private static final String TAG = "OpenVpnService";
    public static final String EXTRA_UUID_SUFFIX = ".UUID";

    public static final int STATE_CONNECTING = 4;
    public static final int STATE_CONNECTED = 5;
    public static final int STATE_DISCONNECTED = 6;

    public interface CiscoVPNStateListener {
        void onStateChanged(int state);
    }

    /**
     * Static, so listeners outlive any one service instance; being a set, the same listener added
     * twice is stored and replayed once.
     */
    private static final CopyOnWriteArraySet<CiscoVPNStateListener> stateListeners = new CopyOnWriteArraySet<>();
    /**
     * Volatile because the worker writes it and the main thread reads it; as a static it starts as
     * DISCONNECTED once per process, not per service instance.
     */
    private static volatile int connectionState = STATE_DISCONNECTED;

    public static void addStateListener(CiscoVPNStateListener listener) {
        // add returns false for a listener already present, so the current state is replayed only
        // on first registration.
        if (stateListeners.add(listener)) {
            listener.onStateChanged(connectionState);
        }
    }

    public static void removeListener(CiscoVPNStateListener listener) {
        stateListeners.remove(listener);
    }

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets setState iterate while a connector registers or unregisters on another
     * thread.
     */
    private final CopyOnWriteArrayList<VPNConnector> connectors = new CopyOnWriteArrayList<>();
    /**
     * Guards session and serverName, which onStartCommand, runSession and stopVPN touch from
     * different threads.
     */
    private final Object lock = new Object();
    private LibOpenConnect session;
    private String serverName;
    /**
     * The string resource startActiveDialog shows for the latest state.
     */
    private int lastMessageRes = R.string.disconnected;
    /**
     * -1 matches none of the codes 4, 5 or 6, so the first toast after startup is always shown.
     */
    private int lastAnnouncedState = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null UUID, which ProfileManager.get turns into null, so it ends in
        // the failure branch below.
        String uuid = intent == null ? null : intent.getStringExtra(getPackageName() + EXTRA_UUID_SUFFIX);
        // Reloading on every start picks up stored profile changes and gives ProfileManager its
        // context before get uses it.
        ProfileManager.init(this);
        VpnProfile profile = ProfileManager.get(uuid);
        if (profile == null) {
            Log.e(TAG, "No profile with UUID " + uuid);
            setState(STATE_DISCONNECTED, R.string.error_connection_failed);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        LibOpenConnect lib = new LibOpenConnect();
        LibOpenConnect previous;
        synchronized (lock) {
            // A session still running is replaced; its worker ends without reporting.
            previous = session;
            session = lib;
            serverName = profile.getName();
        }
        // The old session is cancelled outside the lock; its worker's identity checks now fail, so
        // only the new session reports.
        if (previous != null) {
            previous.cancel();
        }
        // The lambda captures lib itself, not the field, so each worker keeps driving its own
        // session after a replacement.
        new Thread(() -> runSession(lib, profile), "OpenConnect").start();
        return START_NOT_STICKY;
    }

    private void runSession(LibOpenConnect lib, VpnProfile profile) {
        // A failed load is only logged; the session still goes on.
        if (!NativeLibraryLoader.ensureLibrariesLoaded()) {
            Log.w(TAG, "OpenConnect native libraries not loaded; using the library classes as they are");
        }
        // The lib overload: a session replaced or stopped before reaching this line reports
        // nothing.
        setState(lib, STATE_CONNECTING, R.string.connecting);
        int result = lib.parseURL(profile.getName());
        // failure holds the message for the last step tried. Example: parseURL returns OK and
        // obtainCookie returns ERR_AUTH, giving auth_failed; makeCSTPConnection is then skipped
        // because result is no longer OK.
        int failure = R.string.error_invalid_hostname;
        if (result == LibOpenConnect.OK) {
            lib.setCredentials(profile.getUsername(), profile.getPassword());
            result = lib.obtainCookie();
            failure = result == LibOpenConnect.ERR_AUTH ? R.string.auth_failed : R.string.error_cant_connect;
        }
        if (result == LibOpenConnect.OK) {
            result = lib.makeCSTPConnection();
            failure = R.string.error_connection_failed;
        }
        if (result == LibOpenConnect.OK) {
            setState(lib, STATE_CONNECTED, R.string.connected);
            // Blocks for the life of the connection; once it returns, the end is reported with the
            // plain disconnected message, not an error.
            lib.mainloop(300, 10);
            failure = R.string.disconnected;
        } else {
            Log.i(TAG, "Connecting to " + profile.getName() + " failed: " + result);
        }
        // Runs on every path, success or failure, before the ownership check.
        lib.destroy();
        boolean current;
        synchronized (lock) {
            // Only the worker whose lib is still current clears the field, reports and stops the
            // service. After stopVPN or a replacement, this worker stays silent.
            current = session == lib;
            if (current) {
                session = null;
            }
        }
        if (current) {
            setState(STATE_DISCONNECTED, failure);
            stopSelf();
        }
    }

    /** Sets the state only while lib is still the running session. */
    private void setState(LibOpenConnect lib, int state, int messageRes) {
        // The lock is released before notifying, so listeners and connectors run without holding
        // it.
        synchronized (lock) {
            if (session != lib) return;
        }
        setState(state, messageRes);
    }

    private void setState(int state, int messageRes) {
        // State and message are written before anyone is notified, so a callback reading
        // getConnectionState or showing the message sees the new values.
        connectionState = state;
        lastMessageRes = messageRes;
        for (CiscoVPNStateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
        for (VPNConnector connector : connectors) {
            // Connectors are updated through the main thread, while the listeners above run on
            // whichever thread set the state, which for runSession is the worker.
            postUpdate(connector);
        }
    }

    private void postUpdate(VPNConnector connector) {
        mainHandler.post(() -> {
            // Checked when the post runs, so a connector unregistered between post and run gets no
            // update.
            if (connectors.contains(connector)) {
                connector.onUpdate(this);
            }
        });
    }

    void registerConnector(VPNConnector connector) {
        // addIfAbsent makes a repeated registration a no-op, so each connector gets one initial
        // update.
        if (connectors.addIfAbsent(connector)) {
            postUpdate(connector);
        }
    }

    void unregisterConnector(VPNConnector connector) {
        connectors.remove(connector);
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Shows the connection state: a dialog (with a button that ends the connection) when given an
     * activity, otherwise a toast, once per state change.
     */
    public void startActiveDialog(Context context) {
        // Read once, so the toast check and lastAnnouncedState use the same value even if the
        // worker changes the state meanwhile.
        int state = connectionState;
        String text = context.getString(lastMessageRes);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing activity can't host a dialog; nothing is shown and lastAnnouncedState
            // stays unchanged.
            if (activity.isFinishing()) return;
            new AlertDialog.Builder(activity)
                    .setTitle(serverName != null ? serverName : activity.getString(R.string.login_title))
                    .setMessage(text)
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> stopVPN())
                    .show();
        } else if (state != lastAnnouncedState) {
            // Example: two calls without an activity while CONNECTED give one toast. The dialog
            // branch shows every time.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
        lastAnnouncedState = state;
    }

    public void stopVPN() {
        LibOpenConnect running;
        synchronized (lock) {
            // Taking and clearing the session under lock makes the worker's ownership check fail,
            // so the DISCONNECTED below is the only report and the worker won't call stopSelf.
            running = session;
            session = null;
        }
        if (running != null) {
            running.cancel();
            setState(STATE_DISCONNECTED, R.string.disconnected);
            stopSelf();
        } else if (connectionState != STATE_DISCONNECTED) {
            setState(STATE_DISCONNECTED, R.string.disconnected);
        }
    }

    @Override
    public void onRevoke() {
        // The system calls onRevoke when VPN consent is withdrawn, and that ends the session the
        // same way as a user stop.
        stopVPN();
    }

    @Override
    public void onDestroy() {
        stopVPN();
        // Clearing after stopVPN's posts means those pending updates are dropped by the contains
        // check in postUpdate.
        connectors.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binds with the SERVICE_INTERFACE action come from the system and get VpnService's own
        // binder; all others get LocalBinder, which VPNConnector casts.
        if (intent != null && VpnService.SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }
}
