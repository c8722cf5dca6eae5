package com.ralnono.dididada;

import android.content.Context;
import android.util.Log;

/**
 * Thin JNI wrapper for signature verification.
 */
public class DaDaDiDi {

    static {
        // Load guarded at class-init so the App can still start when the
        // native library is unavailable; failures are logged once and
        // recorded in NATIVE_LOADED.
        boolean loaded = false;
        try {
            System.loadLibrary("dididada");
            loaded = true;
        } catch (UnsatisfiedLinkError error) {
            Log.e("DaDaDiDi", "Unable to load dididada native library; signature check disabled", error);
        }
        // The final field is assigned here on both paths. It stays false when loading fails, and
        // the app keeps running without the native check.
        NATIVE_LOADED = loaded;
    }

    public static final boolean NATIVE_LOADED;

    /**
     * Run the native signature verification.
     */
    public static native void dadadidi(Context ctx);

    /** Whether the native library was loaded successfully. */
    public static boolean isNativeLoaded() {
        return NATIVE_LOADED;
    }

    /**
     * Configure the comma-separated whitelist; blank entries are skipped.
     */
    public static void configureWhitelist(String csvWhitelist) {
        // Calling setWhitelist without the library would throw UnsatisfiedLinkError, so the call
        // is skipped silently.
        if (!NATIVE_LOADED) return;
        if (csvWhitelist == null || csvWhitelist.trim().isEmpty()) return;

        // For " a, ,b," split gives [" a", " ", "b"] because trailing empty fields are dropped.
        // After trimming, the whitelist is {"a", "b"}.
        String[] fields = csvWhitelist.split(",");

        // The first pass only counts the non-blank fields, so the array is sized exactly.
        int count = 0;
        for (String field : fields) {
            if (field != null && !field.trim().isEmpty()) {
                count++;
            }
        }
        // Input that is all blanks leaves the native whitelist untouched rather than clearing it.
        if (count == 0) return;

        String[] whitelist = new String[count];
        int idx = 0;
        for (String field : fields) {
            // The trimmed value is assigned back, so stored entries never have surrounding spaces.
            if (field != null && !(field = field.trim()).isEmpty()) {
                whitelist[idx++] = field;
            }
        }

        setWhitelist(whitelist);
    }

    private static native void setWhitelist(String[] whitelist);
}
