package com.veldato.tvlog;

import android.util.Log;

/**
 * Whether the event-log store prints its own diagnostics: off unless the tag is switched on on the device
 * ("setprop log.tag.DotLog DEBUG").
 */
public final class DotLogUtil {
    private static final String TAG = "DotLog";

    private DotLogUtil() {
    }

    public static boolean isLoggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
