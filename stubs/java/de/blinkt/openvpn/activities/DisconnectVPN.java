// Stand-in for ics-openvpn's de.blinkt.openvpn.activities.DisconnectVPN activity (ics-openvpn is
// served by no package registry): stops the running OpenVPN connection and closes itself.
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

public class DisconnectVPN extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent stop = new Intent(this, OpenVPNService.class);
        stop.setAction(OpenVPNService.DISCONNECT_VPN);
        startService(stop);
        finish();
    }
}
