/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.player;

/** Which IPlayerManager the next prepare builds (VideoPlayerType sets it; the system player until then). */
public class PlayerFactory {
    private static Class<? extends IPlayerManager> sPlayerManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayerManager = playManager;
    }

    public static Class<? extends IPlayerManager> getPlayManagerClass() {
        return sPlayerManager == null ? SystemPlayerManager.class : sPlayerManager;
    }

    public static IPlayerManager getPlayManager() {
        try {
            return getPlayManagerClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + getPlayManagerClass(), e);
        }
    }
}
