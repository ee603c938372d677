/*
 * Gets VPN consent for one profile and then starts the VPN service with it. onCreate stores the
 * profile UUID from the launching intent and asks VpnService.prepare whether consent is still
 * needed. It either opens the system consent screen or calls onActivityResult directly, with OK
 * when consent already exists and CANCELED when no consent screen can be opened. onActivityResult
 * is the single exit: it starts the service only with consent and a UUID, then finishes.
 */
package com.alnolia.reactnativeopenconnect.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Log;

import com.alnolia.reactnativeopenconnect.core.OpenVpnService;

/**
 * Asks for the VPN consent (VpnService.prepare) and, once it is given, starts OpenVpnService with
 * the profile UUID this activity was started with (extra getPackageName() + ".UUID").
 */
public class GrantPermissionsActivity extends Activity {
    private static final String TAG = "GrantPermissions";
    private static final int REQUEST_VPN = 1;

    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any branch because both the direct call and the later result use it; a
        // missing extra leaves it null, which blocks the start.
        uuid = getIntent().getStringExtra(getPackageName() + OpenVpnService.EXTRA_UUID_SUFFIX);
        Intent prepare = VpnService.prepare(this);
        if (prepare == null) {
            // A null intent from prepare means consent was already given, so the result path runs
            // at once and nothing is shown.
            onActivityResult(REQUEST_VPN, RESULT_OK, null);
            return;
        }
        try {
            startActivityForResult(prepare, REQUEST_VPN);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No VPN consent dialog on this system", e);
            onActivityResult(REQUEST_VPN, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored and leave the activity open.
        if (requestCode != REQUEST_VPN) return;
        if (resultCode == RESULT_OK && uuid != null) {
            Intent start = new Intent(this, OpenVpnService.class);
            start.putExtra(getPackageName() + OpenVpnService.EXTRA_UUID_SUFFIX, uuid);
            startService(start);
        } else {
            Log.i(TAG, "VPN not started: consent " + (resultCode == RESULT_OK) + ", profile " + uuid);
        }
        // Both branches finish, so the activity never stays on screen after the consent step.
        finish();
    }
}
