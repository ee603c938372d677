// Stand-in for the OpenVPN library wrapper's de.blinkt.openvpn.core.OpenVpnLib (built on
// ics-openvpn, which no package registry serves): initialize(Context) sets the library up at app
// start by loading the stored profiles and resetting the reported state.
package de.blinkt.openvpn.core;

import android.content.Context;

public class OpenVpnLib {
    private static Context appContext;

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        ProfileManager.getInstance(appContext);
        if (!VpnStatus.isVPNActive()) {
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
