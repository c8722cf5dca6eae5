/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/** The one manager every TvVideoPlayer shares, with the fork's global switches. */
public class GSYVideoManager extends GSYVideoBaseManager {
    /** Prepare waits for the render surface (TvVideoPlayer.startPlayLogic / beforePrepare). */
    public static boolean DelayPrepare = true;
    /** Delay between the decoder's init and its prepareAsync, in ms. */
    public static long PrepareAsyncDelayMs = 0L;
    /** 1: the decoder writes no HLS HTTP log; 0: it does. */
    public static int hlsHttpLogDisable = 1;

    private static GSYVideoManager videoManager;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    @Override
    protected long prepareAsyncDelayMs() {
        return PrepareAsyncDelayMs;
    }

    /** Ends whatever plays: the owning view hears onCompletion, then the decoder is released. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYMediaPlayerListener owner = manager.listener();
        if (owner != null) {
            owner.onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    /** Drops the decoder and the view listeners without telling anyone. */
    public static void resetAllVideosSilently() {
        GSYVideoManager manager = instance();
        manager.setListener(null);
        manager.setLastListener(null);
        manager.resetMediaPlayer();
    }
}
