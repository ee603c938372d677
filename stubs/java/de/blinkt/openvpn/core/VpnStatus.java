// Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus (ics-openvpn is served by no package
// registry): keeps the last connection state and hands every change to the registered state
// listeners. A listener added later gets the last state at once.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the latest state, message, resource id, level, intent and connected UUID in static fields
 * and passes each update to every registered listener. A newly added listener gets the stored
 * values at once, and a repeat add does nothing. Null messages and UUIDs are stored as empty
 * strings.
 */
public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    private static String lastState = "NOPROCESS";
    private static String lastStateMessage = "";
    private static int lastStateResId = 0;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static Intent lastIntent = null;
    private static String connectedVpnUuid = "";

    public static synchronized void addStateListener(StateListener listener) {
        if (stateListeners.addIfAbsent(listener)) {
            listener.updateState(lastState, lastStateMessage, lastStateResId, lastLevel, lastIntent);
            listener.setConnectedVPN(connectedVpnUuid);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        updateStateString(state, message, resId, level, null);
    }

    public static synchronized void updateStateString(String state, String message, int resId,
                                                      ConnectionStatus level, Intent intent) {
        lastState = state;
        lastStateMessage = message == null ? "" : message;
        lastStateResId = resId;
        lastLevel = level;
        lastIntent = intent;
        for (StateListener listener : stateListeners) {
            listener.updateState(state, lastStateMessage, resId, level, intent);
        }
    }

    public static synchronized void setConnectedVPN(String uuid) {
        connectedVpnUuid = uuid == null ? "" : uuid;
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(connectedVpnUuid);
        }
    }

    public static ConnectionStatus getLastLevel() {
        return lastLevel;
    }

    /** True from the start of a connection attempt until it has ended or failed. */
    public static boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED
                && lastLevel != ConnectionStatus.LEVEL_AUTH_FAILED
                && lastLevel != ConnectionStatus.UNKNOWN_LEVEL;
    }
}
