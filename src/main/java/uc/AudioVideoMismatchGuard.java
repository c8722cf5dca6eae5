package uc;

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

/**
 * The "sound but no picture" error of the decoder (11032) and whether its watchdog is on.
 */
public final class AudioVideoMismatchGuard {
    private AudioVideoMismatchGuard() {
    }

    public static boolean isMismatchError(int what) {
        return what == IjkPlayerManager.ERROR_AUDIO_VIDEO_NO_PICTURE;
    }

    public static boolean isWatchdogEnabled() {
        return IjkPlayerManager.isAudioVideoWatchdogEnabled();
    }
}
