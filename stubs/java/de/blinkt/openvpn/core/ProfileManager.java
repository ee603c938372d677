// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ProfileManager (ics-openvpn is served by no
// package registry): keeps the VPN profiles in memory and on disk (one serialized file per profile
// in the app's files dir, the list of UUIDs in SharedPreferences), so OpenVPNService finds a
// profile by the UUID that LaunchVPN hands it.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ProfileManager {
    private static final String TAG = "ProfileManager";
    private static final String PREFS_NAME = "VPNList";
    private static final String LIST_KEY = "vpnlist";
    private static final String FILE_SUFFIX = ".vp";

    private static ProfileManager instance;

    private final HashMap<String, VpnProfile> profiles = new HashMap<>();

    private ProfileManager() {
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            instance.loadVPNList(context);
        }
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        if (uuid == null) return null;
        ProfileManager manager = getInstance(context);
        synchronized (manager) {
            return manager.profiles.get(uuid);
        }
    }

    /** A copy of the stored profiles, so callers may remove profiles while going through it. */
    public synchronized Collection<VpnProfile> getProfiles() {
        return new ArrayList<>(profiles.values());
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public synchronized void removeProfile(Context context, VpnProfile profile) {
        String uuid = profile.getUUIDString();
        profiles.remove(uuid);
        File file = new File(context.getFilesDir(), uuid + FILE_SUFFIX);
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "Could not delete " + file);
        }
        saveProfileList(context);
    }

    /** Writes the list of UUIDs and every profile in it. */
    public synchronized void saveProfileList(Context context) {
        Set<String> uuids = new HashSet<>(profiles.keySet());
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putStringSet(LIST_KEY, uuids).commit();
        for (VpnProfile profile : profiles.values()) {
            saveProfile(context, profile);
        }
    }

    public static void saveProfile(Context context, VpnProfile profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(profile.getUUIDString() + FILE_SUFFIX, Context.MODE_PRIVATE))) {
            out.writeObject(profile);
        } catch (IOException e) {
            Log.e(TAG, "Saving profile " + profile.getUUIDString() + " failed", e);
        }
    }

    private void loadVPNList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> uuids = prefs.getStringSet(LIST_KEY, new HashSet<>());
        for (String uuid : uuids) {
            try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(uuid + FILE_SUFFIX))) {
                VpnProfile profile = (VpnProfile) in.readObject();
                profiles.put(profile.getUUIDString(), profile);
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                Log.w(TAG, "Could not load profile " + uuid, e);
            }
        }
    }
}
