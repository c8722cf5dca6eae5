/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.os.Message;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** One decoder behind the manager. In this fork prepareAsync is a step of its own (DelayPrepare). */
public interface IPlayerManager {
    IMediaPlayer getMediaPlayer();

    /** msg.obj is the GSYModel. */
    void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager);

    /** msg.obj is the Surface, or null to detach. */
    void showDisplay(Message msg);

    void setSpeed(float speed, boolean soundTouch);

    void setNeedMute(boolean needMute);

    void setVolume(float left, float right);

    void releaseSurface();

    void release();

    void reset();

    void prepareAsync();

    int getBufferedPercentage();

    long getNetSpeed();

    void setSpeedPlaying(float speed, boolean soundTouch);

    boolean isSurfaceSupportLockCanvas();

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
}
