/*
 * Stand-in for ijkplayer's Java API (native library, not served): only what the app calls. Playback is
 * handed on to android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.w("DebugLog", e);
    }
}
