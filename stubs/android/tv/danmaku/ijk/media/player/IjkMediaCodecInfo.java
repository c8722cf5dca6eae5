/*
 * Stand-in for ijkplayer's Java API (native library, not served): only what the app calls. Playback is
 * handed on to android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;
import android.util.Log;

public class IjkMediaCodecInfo {
    public static final int RANK_MAX = 1000;
    public static final int RANK_TESTED = 800;
    public static final int RANK_ACCEPTABLE = 700;
    public static final int RANK_LAST_CHANCE = 600;
    public static final int RANK_SECURE = 300;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NON_STANDARD = 100;
    public static final int RANK_NO_SENSE = 0;

    public MediaCodecInfo mCodecInfo;
    public int mRank = 0;
    public String mMimeType;

    /**
     * A candidate for the mime type: software codecs (OMX.google / c2.android) rank low, secure ones
     * lower, the rest are acceptable.
     */
    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null) {
            return null;
        }
        String name = codecInfo.getName();
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase(java.util.Locale.US);
        int rank;
        // Ranks codecs by name pattern only, whereas ijkplayer also looks the name up in its table
        // of known codecs.
        if (lower.startsWith("omx.google.") || lower.startsWith("c2.android.") || lower.startsWith("omx.ffmpeg.")) {
            rank = RANK_SOFTWARE;
        } else if (lower.endsWith(".secure")) {
            rank = RANK_SECURE;
        } else {
            rank = RANK_ACCEPTABLE;
        }
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = rank;
        candidate.mMimeType = mimeType;
        return candidate;
    }

    public void dumpProfileLevels(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = mCodecInfo.getCapabilitiesForType(mimeType);
            // Logs only how many profile-level pairs the codec reports, whereas ijkplayer logs the
            // highest profile and level it finds.
            int n = caps.profileLevels == null ? 0 : caps.profileLevels.length;
            Log.i("IjkMediaCodecInfo", mCodecInfo.getName() + " profile levels: " + n);
        } catch (Throwable e) {
            Log.i("IjkMediaCodecInfo", "profile-level: exception");
        }
    }
}
