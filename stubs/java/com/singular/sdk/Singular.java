// Stand-in for the Singular SDK (com.singular.sdk.Singular), which no registry here serves.
// Only the members the app calls; events and the data-sharing flag are accepted and go nowhere.
package com.singular.sdk;

public final class Singular {
    private static volatile boolean dataSharingLimited = false;

    private Singular() {
    }

    /** Accepts an event with its attributes as alternating keys and values; sends nothing. */
    public static boolean event(String name, Object... args) {
        return name != null && !name.isEmpty();
    }

    /** Records whether data sharing is limited; nothing else reads it. */
    public static void limitDataSharing(boolean shouldLimitDataSharing) {
        dataSharingLimited = shouldLimitDataSharing;
    }
}
