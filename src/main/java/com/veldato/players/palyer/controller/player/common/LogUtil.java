package com.veldato.players.palyer.controller.player.common;

import android.util.Log;

/**
 * The player's log lines, all under one tag.
 */
public class LogUtil {
    private static final String TAG = "MddPlayer";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
