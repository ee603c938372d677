/*
 * Holds one VPN profile stored in SharedPreferences. The UUID and name use fixed keys, so one
 * preferences file holds one profile. The username and password use keys that end in the UUID
 * text.
 */
package com.alnolia.reactnativeopenconnect;

import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

public class VpnProfile implements Comparable<VpnProfile>{
	public static final String INLINE_TAG = "[[INLINE]]";
	public String mName;
	private UUID mUuid;
	public SharedPreferences mPrefs;

	private String mUsername;
	private String mPassword;

	/**
	 * If no UUID is stored, mUuid stays null, and the credential keys then end in "null".
	 */
	private void loadPrefs(SharedPreferences prefs) {
		mPrefs = prefs;
		String id = mPrefs.getString("profile_uuid", null);
		if (id != null)
			mUuid = UUID.fromString(id);
		mName = mPrefs.getString("profile_name", null);
		mUsername = mPrefs.getString("profile_username_" + mUuid, null);
		mPassword = mPrefs.getString("profile_password_" + mUuid, null);
	}

	/**
	 * Store the given uuid and name in SharedPrefs, then load the profile
	 */
	public VpnProfile(SharedPreferences prefs, String uuid, String name) {
		mPrefs = prefs;
		// The apply call updates the in-memory preferences at once, so loadPrefs can read the new
		// values back right away.
		mPrefs.edit().putString("profile_uuid", uuid).putString("profile_name", name).apply();

		loadPrefs(prefs);
	}

	/**
	 * Load an existing profile from SharedPrefs
	 */
	public VpnProfile(SharedPreferences prefs) {
		loadPrefs(prefs);
	}

	public boolean isValid() {
		return mName != null && mUuid != null;
	}

	public UUID getUUID() {
		return mUuid;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Needs a UUID, because it is part of both credential keys.
	 */
	public void setCredentials(String username, String password) throws Exception {
		if (mUuid == null || mPrefs == null)
			throw new Exception("VPN Profile does not have valid uuid");

		mUsername = username;
		mPassword = password;

		mPrefs.edit()
				.putString("profile_username_" + mUuid, username)
				.putString("profile_password_" + mUuid, password)
				.apply();
	}

	public String getUsername() {
		return mUsername;
	}

	public String getPassword() {
		return mPassword;
	}

	@Override
	public String toString() {
		return mName;
	}

	/**
	 * Throws a NullPointerException when no UUID was loaded.
	 */
	public String getUUIDString() {
		return mUuid.toString();
	}
	@Override
	public int compareTo(VpnProfile vpnProfile) {
		Locale loc = Locale.getDefault();
		return getName().toUpperCase(loc).compareTo(vpnProfile.getName().toUpperCase(loc));
	}
}
