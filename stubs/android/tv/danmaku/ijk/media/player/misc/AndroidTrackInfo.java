/*
 * Stand-in for ijkplayer's Java API (native library, not served): only what the app calls. Playback is
 * handed on to android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player.misc;

import android.media.MediaPlayer;

public class AndroidTrackInfo implements ITrackInfo {
    private final MediaPlayer.TrackInfo mTrackInfo;

    public static AndroidTrackInfo[] fromMediaPlayer(MediaPlayer mp) {
        MediaPlayer.TrackInfo[] infos = mp.getTrackInfo();
        if (infos == null) {
            return null;
        }
        AndroidTrackInfo[] out = new AndroidTrackInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            out[i] = new AndroidTrackInfo(infos[i]);
        }
        return out;
    }

    private AndroidTrackInfo(MediaPlayer.TrackInfo trackInfo) {
        mTrackInfo = trackInfo;
    }

    @Override
    public String getLanguage() {
        return mTrackInfo == null ? "und" : mTrackInfo.getLanguage();
    }

    @Override
    public int getTrackType() {
        return mTrackInfo == null ? MEDIA_TRACK_TYPE_UNKNOWN : mTrackInfo.getTrackType();
    }
}
