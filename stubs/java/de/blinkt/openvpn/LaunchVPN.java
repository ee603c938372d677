// Stand-in for ics-openvpn's de.blinkt.openvpn.LaunchVPN activity (ics-openvpn is served by no
// package registry): takes the UUID of a stored profile (EXTRA_KEY), asks for the VPN consent
// (VpnService.prepare) and starts core.OpenVPNService with that profile.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    private static final int START_VPN_PROFILE = 70;

    private VpnProfile selectedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra(EXTRA_KEY);
        selectedProfile = ProfileManager.get(this, uuid);
        if (selectedProfile == null) {
            VpnStatus.updateStateString("NOPROCESS", "No profile with UUID " + uuid, 0,
                    ConnectionStatus.LEVEL_NOTCONNECTED);
            finish();
            return;
        }
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", 0,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(prepare, START_VPN_PROFILE);
            } catch (ActivityNotFoundException e) {
                VpnStatus.updateStateString("NOPROCESS", "This system does not support VPN services", 0,
                        ConnectionStatus.LEVEL_NOTCONNECTED);
                finish();
            }
        } else {
            onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != START_VPN_PROFILE) return;
        if (resultCode == Activity.RESULT_OK) {
            Intent start = new Intent(this, OpenVPNService.class);
            start.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, selectedProfile.getUUIDString());
            startService(start);
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "VPN permission not granted", 0,
                    ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        finish();
    }
}
