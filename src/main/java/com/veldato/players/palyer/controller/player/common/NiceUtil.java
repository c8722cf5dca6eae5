/*
 * Static helpers for the player: a main-thread test, a dp-to-pixel conversion, and play positions
 * stored per URL in a private SharedPreferences file.
 */
package com.veldato.players.palyer.controller.player.common;

import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;

/**
 * Small view and playback helpers of the player.
 */
public class NiceUtil {
    private static final String SP_PLAY_POSITION = "NICE_VIDEO_PALYER_PLAY_POSITION";

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int dp2px(Context context, float dpValue) {
        // The result is truncated, not rounded: 3 dp at density 1.5 is 4.5 and gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /** Remembers where the URL stopped (0 once it finished). */
    public static void savePlayPosition(Context context, String url, long position) {
        context.getSharedPreferences(SP_PLAY_POSITION, Context.MODE_PRIVATE)
                .edit().putLong(url, position).apply();
    }

    public static long getSavedPlayPosition(Context context, String url) {
        // A URL that was never saved gives 0.
        return context.getSharedPreferences(SP_PLAY_POSITION, Context.MODE_PRIVATE).getLong(url, 0);
    }
}
