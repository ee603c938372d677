/*
 * Keeps an in-memory map from UUID to VpnProfile, rebuilt from SharedPreferences by init and
 * written back by create and delete. init must run before the other methods, because prefsFor and
 * saveList use appContext. Every public method synchronizes on the class, so the map and the
 * stored UUID list change together. Each change rewrites the whole UUID set.
 */
package com.alnolia.reactnativeopenconnect.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnolia.reactnativeopenconnect.VpnProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the OpenConnect profiles. Each profile lives in its own SharedPreferences file
 * ("profile-" + UUID, see VpnProfile for its keys); the list of UUIDs lives in PROFILE_LIST.
 * A host has at most one profile: create() hands back the stored one for a known host.
 */
public class ProfileManager {
    private static final String PROFILE_LIST = "profile_list";
    private static final String UUIDS_KEY = "uuids";
    private static final String PROFILE_PREFS_PREFIX = "profile-";

    private static Context appContext;
    private static final HashMap<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized void init(Context context) {
        // The application context is kept when there is one, so the static field doesn't hold an
        // activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Clearing first makes init a full reload, so profiles dropped from storage vanish from
        // memory too.
        profiles.clear();
        Set<String> uuids = appContext.getSharedPreferences(PROFILE_LIST, Context.MODE_PRIVATE)
                .getStringSet(UUIDS_KEY, new HashSet<>());
        for (String uuid : uuids) {
            VpnProfile profile = new VpnProfile(prefsFor(uuid));
            // Invalid profiles stay in the stored list but not in memory, until the next saveList
            // rewrites the list without them.
            if (profile.isValid()) {
                profiles.put(uuid, profile);
            }
        }
    }

    public static synchronized VpnProfile create(String hostname) {
        for (VpnProfile profile : profiles.values()) {
            // A linear scan with exact, case-sensitive matching, so "Host" and "host" get two
            // profiles; hostname must not be null.
            if (hostname.equals(profile.getName())) {
                return profile;
            }
        }
        String uuid = UUID.randomUUID().toString();
        VpnProfile profile = new VpnProfile(prefsFor(uuid), uuid, hostname);
        profiles.put(uuid, profile);
        saveList();
        return profile;
    }

    public static synchronized VpnProfile get(String uuid) {
        return uuid == null ? null : profiles.get(uuid);
    }

    public static synchronized List<VpnProfile> getProfiles() {
        // A copy, so callers can't change the map; the order is HashMap order, not creation order.
        return new ArrayList<>(profiles.values());
    }

    public static synchronized boolean delete(String uuid) {
        VpnProfile profile = profiles.remove(uuid);
        if (profile == null) return false;
        // Only the profile's keys are cleared, written asynchronously by apply.
        profile.mPrefs.edit().clear().apply();
        saveList();
        return true;
    }

    private static SharedPreferences prefsFor(String uuid) {
        return appContext.getSharedPreferences(PROFILE_PREFS_PREFIX + uuid, Context.MODE_PRIVATE);
    }

    private static void saveList() {
        // The key set is copied into a new HashSet so the stored set doesn't alias the live map;
        // apply writes asynchronously.
        appContext.getSharedPreferences(PROFILE_LIST, Context.MODE_PRIVATE).edit()
                .putStringSet(UUIDS_KEY, new HashSet<>(profiles.keySet()))
                .apply();
    }
}
