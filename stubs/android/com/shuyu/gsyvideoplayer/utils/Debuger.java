/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static final String LOG_TAG = "GSYVideoPlayer";
    private static boolean DEBUG_TAG = false;
    private static boolean PLAY_DIAG = false;

    public static void enable() { DEBUG_TAG = true; }

    public static void disable() { DEBUG_TAG = false; }

    public static boolean getDebugMode() { return DEBUG_TAG; }

    /** Whether the PLAY_DIAG lines are written. */
    public static boolean shouldLogPlayDiag() { return PLAY_DIAG; }

    public static void setPlayDiagEnabled(boolean enabled) { PLAY_DIAG = enabled; }

    public static void printfLog(String tag, String log) {
        if (DEBUG_TAG && log != null) Log.i(tag, log);
    }

    public static void printfLog(String log) { printfLog(LOG_TAG, log); }

    public static void printfWarning(String tag, String log) {
        if (DEBUG_TAG && log != null) Log.w(tag, log);
    }

    public static void printfWarning(String log) { printfWarning(LOG_TAG, log); }

    public static void printfError(String log) {
        if (DEBUG_TAG && log != null) Log.e(LOG_TAG, log);
    }

    public static void printfError(String tag, String log) {
        if (DEBUG_TAG && log != null) Log.e(tag, log);
    }

    public static void printfError(String log, Exception e) {
        if (DEBUG_TAG && log != null) Log.e(LOG_TAG, log, e);
    }
}
