package com.veldato.players.palyer.controller.player.common;

import android.util.Log;

import com.veldato.common.utils.XLogUtil;

/**
 * The player module's log: every line goes through the app's log (XLogUtil), under the tag "PlayerLog" when the
 * caller gives none. A throwable is appended with its stack trace.
 */
public class LogUtil {
    public static final String TAG = "PlayerLog";

    public static void d(String msg) {
        XLogUtil.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        XLogUtil.d(tag, msg);
    }

    public static void i(String msg) {
        XLogUtil.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        XLogUtil.i(tag, msg);
    }

    public static void w(String msg) {
        XLogUtil.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        XLogUtil.w(tag, msg);
    }

    public static void e(String msg) {
        XLogUtil.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        XLogUtil.e(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        XLogUtil.e(TAG, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg, Throwable t) {
        XLogUtil.e(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
