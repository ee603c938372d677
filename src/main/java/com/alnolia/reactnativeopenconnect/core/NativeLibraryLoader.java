package com.alnolia.reactnativeopenconnect.core;

import android.util.Log;

/**
 * Utility class to ensure native libraries are loaded before JNI operations
 */
public class NativeLibraryLoader {
    private static final String TAG = "NativeLibraryLoader";
    private static boolean librariesLoaded = false;
    
    static {
        // Always try to load libraries when this class is first accessed
        try {
            // The flag is set only after both loads succeed; if openconnect fails, stoken is never
            // attempted.
            System.loadLibrary("openconnect");
            System.loadLibrary("stoken");
            librariesLoaded = true;
            Log.d(TAG, "Native libraries loaded successfully in static initializer");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load native libraries in static initializer: " + e.getMessage());
        }
    }
    
    /**
     * Ensures that native libraries are loaded before use
     * @return true if libraries are loaded, false otherwise
     */
    public static boolean ensureLibrariesLoaded() {
        // Retries after a failed static load; openconnect may already be loaded, and loading it
        // again in the same class loader does nothing.
        if (!librariesLoaded) {
            try {
                System.loadLibrary("openconnect");
                System.loadLibrary("stoken");
                librariesLoaded = true;
                Log.d(TAG, "Native libraries loaded successfully");
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Failed to load native libraries: " + e.getMessage());
                return false;
            }
        }
        return librariesLoaded;
    }
}
