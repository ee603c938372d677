/*
 * Static string cache keyed by the hash codes of a tag and a key. init must run before get, and
 * each call to it drops all entries.
 */
package com.alnolia.reactnativeopenconnect.core;

import java.util.HashMap;

public class FragCache {

	private static HashMap<String, String> mCache;

	public static synchronized void init() {
		mCache = new HashMap<>();
	}

	/**
	 * For example, a null tag with the key "a" gives ".97". Different strings with equal hash
	 * codes share one entry.
	 */
	private static String hashCode(String tag, String key) {
		StringBuilder builder = new StringBuilder();

		if (tag != null)
			builder.append(tag.hashCode());

		builder.append(".");

		if (key != null)
			builder.append(key.hashCode());

		return builder.toString();
	}

	public static synchronized String get(String tag, String key) {
		return mCache.get(hashCode(tag, key));
	}

	public static String get(String key) {
		return get(null, key);
	}
}
