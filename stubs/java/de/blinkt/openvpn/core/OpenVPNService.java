// Stand-in for ics-openvpn's de.blinkt.openvpn.core.OpenVPNService (ics-openvpn and its native
// openvpn binary are served by no package registry). It runs no tunnel: it tries the profile's
// remotes in order from this machine (a TCP connect, or for UDP a probe datagram and a
// reachability try) and reports the states through VpnStatus: LEVEL_START, then
// LEVEL_CONNECTING_NO_SERVER_REPLY_YET per remote, then LEVEL_CONNECTED until DISCONNECT_VPN, or
// LEVEL_NOTCONNECTED when no remote can be reached.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class OpenVPNService extends VpnService {
    private static final String TAG = "OpenVPNService";
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    public static final String DISCONNECT_VPN = "de.blinkt.openvpn.DISCONNECT_VPN";
    private static final int TIMEOUT_MS = 5000;

    private final Object lock = new Object();
    /** Raised by every start and stop; a worker whose number is no longer current stays silent. */
    private int generation;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && DISCONNECT_VPN.equals(intent.getAction())) {
            stopVPN();
            return START_NOT_STICKY;
        }
        String uuid = intent == null ? null : intent.getStringExtra(EXTRA_PROFILE_UUID);
        VpnProfile profile = ProfileManager.get(this, uuid);
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "No profile with UUID " + uuid, 0,
                    ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final int gen;
        synchronized (lock) {
            gen = ++generation;
            lock.notifyAll();
        }
        new Thread(() -> run(profile, gen), "OpenVPNProcessThread").start();
        return START_NOT_STICKY;
    }

    private void run(VpnProfile profile, int gen) {
        VpnStatus.setConnectedVPN(profile.getUUIDString());
        report(gen, "START", "Starting " + profile.getName(), ConnectionStatus.LEVEL_START);
        if (profile.mAuthUserPass && (TextUtils.isEmpty(profile.mUsername) || TextUtils.isEmpty(profile.mPassword))) {
            report(gen, "AUTH_FAILED", "No user name or password", ConnectionStatus.LEVEL_AUTH_FAILED);
            giveUp(gen, "No credentials");
            return;
        }
        for (VpnProfile.Connection connection : profile.mConnections) {
            if (!report(gen, "WAIT", "Trying " + connection, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)) {
                return;
            }
            if (tryRemote(connection)) {
                report(gen, "CONNECTED", "Connected to " + connection, ConnectionStatus.LEVEL_CONNECTED);
                // Connected until stopVPN() or a new start raises the generation.
                synchronized (lock) {
                    while (generation == gen) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                return;
            }
        }
        giveUp(gen, "No remote could be reached");
    }

    /** Reports a state if this worker is still the current one; false once it is not. */
    private boolean report(int gen, String state, String message, ConnectionStatus level) {
        synchronized (lock) {
            if (generation != gen) return false;
            VpnStatus.updateStateString(state, message, 0, level);
            return true;
        }
    }

    private void giveUp(int gen, String message) {
        if (report(gen, "NOPROCESS", message, ConnectionStatus.LEVEL_NOTCONNECTED)) {
            VpnStatus.setConnectedVPN("");
            stopSelf();
        }
    }

    private static boolean tryRemote(VpnProfile.Connection connection) {
        int port = Integer.parseInt(connection.mServerPort);
        try {
            InetAddress address = InetAddress.getByName(connection.mServerName);
            if (!connection.mUseUdp) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                    return true;
                }
            }
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.connect(address, port);
                socket.setSoTimeout(TIMEOUT_MS / 2);
                byte[] probe = new byte[]{0x38};
                socket.send(new DatagramPacket(probe, probe.length));
                try {
                    socket.receive(new DatagramPacket(new byte[1500], 1500));
                    return true;
                } catch (PortUnreachableException e) {
                    return false;
                } catch (SocketTimeoutException e) {
                    // No answer and no "port unreachable": the host itself decides.
                    return address.isReachable(TIMEOUT_MS / 2);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "Remote " + connection + " not reachable: " + e);
            return false;
        }
    }

    public void stopVPN() {
        synchronized (lock) {
            generation++;
            lock.notifyAll();
        }
        VpnStatus.updateStateString("NOPROCESS", "Disconnected", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        VpnStatus.setConnectedVPN("");
        stopSelf();
    }

    @Override
    public void onRevoke() {
        stopVPN();
    }

    @Override
    public void onDestroy() {
        boolean wasActive = VpnStatus.isVPNActive();
        synchronized (lock) {
            generation++;
            lock.notifyAll();
        }
        if (wasActive) {
            VpnStatus.updateStateString("NOPROCESS", "Service stopped", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
