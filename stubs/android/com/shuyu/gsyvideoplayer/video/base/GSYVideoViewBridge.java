/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.IPlayerStatusChangeCallback;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.io.File;
import java.util.Map;

/** What a GSYVideoView asks of its manager. */
public interface GSYVideoViewBridge {
    GSYMediaPlayerListener listener();

    GSYMediaPlayerListener lastListener();

    void setListener(GSYMediaPlayerListener listener);

    void setLastListener(GSYMediaPlayerListener lastListener);

    /** The fork's second listener: the player SDK's status callbacks. */
    void setPlayerListener(IPlayerStatusChangeCallback playerListener);

    IPlayerStatusChangeCallback getPlayerListener();

    String getPlayTag();

    void setPlayTag(String playTag);

    int getPlayPosition();

    void setPlayPosition(int playPosition);

    void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache,
                 File cachePath, String overrideExtension, String optionsJson);

    IPlayerManager getPlayer();

    void releaseMediaPlayer();

    /** Drops the decoder without telling any listener (the fork's silent reset). */
    void resetMediaPlayer();

    void setDisplay(Surface surface);

    void releaseSurface(Surface surface);

    void setSpeed(float speed, boolean soundTouch);

    void setSpeedPlaying(float speed, boolean soundTouch);

    int getBufferedPercentage();

    long getNetSpeed();

    int getLastState();

    void setLastState(int lastState);

    void start();

    void stop();

    void pause();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    int getVideoSarNum();

    int getVideoSarDen();

    int getCurrentVideoWidth();

    int getCurrentVideoHeight();

    boolean isSurfaceSupportLockCanvas();
}
