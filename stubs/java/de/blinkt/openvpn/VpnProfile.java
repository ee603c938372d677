// Stand-in for ics-openvpn's de.blinkt.openvpn.VpnProfile (ics-openvpn is served by no package
// registry): one parsed OpenVPN configuration, its remotes and its credentials. It is kept by
// core.ProfileManager and read by core.OpenVPNService.
package de.blinkt.openvpn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One "remote" of the configuration. */
    public static class Connection implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mServerName;
        public String mServerPort;
        public boolean mUseUdp;

        public Connection(String serverName, String serverPort, boolean useUdp) {
            mServerName = serverName;
            mServerPort = serverPort;
            mUseUdp = useUdp;
        }

        @Override
        public String toString() {
            return mServerName + ":" + mServerPort + (mUseUdp ? "/udp" : "/tcp");
        }
    }

    public String mName;
    public String mUsername;
    public String mPassword;
    /** The configuration asks for a user name and password ("auth-user-pass"). */
    public boolean mAuthUserPass;
    public final ArrayList<Connection> mConnections = new ArrayList<>();
    /** Inline blocks of the configuration (ca, cert, key, tls-auth...), by tag. */
    public final java.util.HashMap<String, String> mInlineBlocks = new java.util.HashMap<>();

    private final UUID mUuid;

    public VpnProfile(String name) {
        mName = name;
        mUuid = UUID.randomUUID();
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
