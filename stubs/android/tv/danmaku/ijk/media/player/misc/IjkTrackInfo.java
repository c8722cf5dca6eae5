/*
 * Stand-in for ijkplayer's Java API (native library, not served): only what the app calls. Playback is
 * handed on to android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo implements ITrackInfo {
    private final int mTrackType;
    private final String mLanguage;

    public IjkTrackInfo(int trackType, String language) {
        mTrackType = trackType;
        mLanguage = language;
    }

    @Override
    public String getLanguage() {
        return mLanguage;
    }

    @Override
    public int getTrackType() {
        return mTrackType;
    }
}
