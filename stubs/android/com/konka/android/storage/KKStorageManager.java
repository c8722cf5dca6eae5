// Stand-in for the Konka TV SDK's KKStorageManager (vendor SDK, not served): this is not a Konka TV,
// so it answers as the SDK's absence does on other devices, by failing.
package com.konka.android.storage;

public final class KKStorageManager {
    private KKStorageManager() {
    }

    public static long getAvailableMemorySize(String dir) {
        throw new UnsupportedOperationException("not a Konka TV");
    }
}
