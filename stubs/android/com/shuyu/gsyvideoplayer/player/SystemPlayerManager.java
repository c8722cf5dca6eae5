/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The system player: SafeAndroidMediaPlayer over android.media.MediaPlayer. */
public class SystemPlayerManager extends BasePlayerManager {
    private SafeAndroidMediaPlayer mediaPlayer;
    private Surface surface;
    private boolean release;
    private int bufferedPercent;

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager) {
        GSYModel gsyModel = (GSYModel) msg.obj;
        release = false;
        bufferedPercent = 0;
        mediaPlayer = new SafeAndroidMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        try {
            String url = gsyModel.getUrl();
            if (!TextUtils.isEmpty(url) && url.contains("://") && gsyModel.getMapHeadData() != null
                    && !gsyModel.getMapHeadData().isEmpty()) {
                mediaPlayer.setDataSource(context, Uri.parse(url), gsyModel.getMapHeadData());
            } else {
                mediaPlayer.setDataSource(url);
            }
            mediaPlayer.setLooping(gsyModel.isLooping());
        } catch (Exception e) {
            Debuger.printfError("SystemPlayerManager setDataSource failed", e);
        }
        initSuccess(gsyModel);
    }

    @Override
    public void showDisplay(Message msg) {
        if (mediaPlayer == null || release) {
            return;
        }
        surface = (Surface) msg.obj;
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        if (mediaPlayer == null || release || speed <= 0) {
            return;
        }
        try {
            android.media.MediaPlayer internal = mediaPlayer.getInternalMediaPlayer();
            internal.setPlaybackParams(internal.getPlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            Debuger.printfError("SystemPlayerManager setSpeed failed", e);
        }
    }

    @Override
    public void setNeedMute(boolean needMute) {
        if (mediaPlayer != null && !release) {
            mediaPlayer.setVolume(needMute ? 0f : 1f, needMute ? 0f : 1f);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null && !release) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void releaseSurface() {
        surface = null;
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            release = true;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        bufferedPercent = 0;
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            release = true;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void prepareAsync() {
        if (mediaPlayer != null && !release) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercent;
    }

    @Override
    public long getNetSpeed() {
        // Always 0 in this stub, so getNetSpeedText on the view always reads "0 KB/s". The
        // library's system manager instead works out a download rate from the app's received-byte
        // traffic.
        return 0;
    }

    @Override
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        setSpeed(speed, soundTouch);
    }

    @Override
    public boolean isSurfaceSupportLockCanvas() {
        return false;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) mediaPlayer.stop();
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null) mediaPlayer.seekTo(time);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoSarNum() {
        return mediaPlayer != null ? mediaPlayer.getVideoSarNum() : 1;
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer != null ? mediaPlayer.getVideoSarDen() : 1;
    }
}
