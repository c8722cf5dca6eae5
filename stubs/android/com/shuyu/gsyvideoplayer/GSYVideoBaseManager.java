/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.IPlayerStatusChangeCallback;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.BasePlayerManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerEventForwarder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Owns the one decoder (an IPlayerManager from PlayerFactory) and hands its events to the view that
 * owns it (GSYMediaPlayerListener) and to the SDK's IPlayerStatusChangeCallback. Everything runs on
 * the main thread; prepareAsync follows the init after PrepareAsyncDelayMs.
 */
public abstract class GSYVideoBaseManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener, GSYVideoViewBridge,
        BasePlayerManager.PlayerInitSuccessListener {

    public static String TAG = "GSYVideoBaseManager";

    protected Context context;
    protected final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    protected WeakReference<GSYMediaPlayerListener> listener;
    protected WeakReference<GSYMediaPlayerListener> lastListener;
    protected IPlayerStatusChangeCallback playerListener;
    protected List<VideoOptionModel> optionModelList;
    protected IPlayerManager playerManager;
    protected ICacheManager cacheManager;
    protected String playTag = "";
    protected int playPosition = -22;
    protected int currentVideoWidth = 0;
    protected int currentVideoHeight = 0;
    protected int lastState;
    protected int bufferPoint;
    protected int timeOut = 8000;
    protected boolean needTimeOutOther;
    protected boolean needMute = false;
    private final Runnable timeOutRunnable = () -> {
        Debuger.printfError("time out for error listener");
        onError(null, BUFFER_TIME_OUT_ERROR, BUFFER_TIME_OUT_ERROR);
    };
    private final Runnable prepareAsyncRunnable = () -> {
        if (playerManager != null) {
            playerManager.prepareAsync();
        }
    };

    public static final int BUFFER_TIME_OUT_ERROR = -192;

    protected long prepareAsyncDelayMs() {
        return 0L;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    @Override
    public void setPlayerListener(IPlayerStatusChangeCallback playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public IPlayerStatusChangeCallback getPlayerListener() {
        return playerListener;
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public IPlayerManager getCurPlayerManager() {
        return playerManager;
    }

    @Override
    public IPlayerManager getPlayer() {
        return playerManager;
    }

    public ICacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(ICacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isNeedTimeOutOther() {
        return needTimeOutOther;
    }

    /** A buffering that lasts longer than timeOut ms is reported as error -192 when needTimeOutOther. */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        this.timeOut = timeOut;
        this.needTimeOutOther = needTimeOutOther;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (playerManager != null) {
            playerManager.setNeedMute(needMute);
        }
    }

    /**
     * Builds a new decoder for the URL (the old one is released first), then asks it to prepare.
     */
    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache,
                        File cachePath, String overrideExtension, String optionsJson) {
        mainThreadHandler.removeCallbacks(prepareAsyncRunnable);
        cancelTimeOutBuffer();
        releasePlayerManager();
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        bufferPoint = 0;
        GSYModel model = new GSYModel(url, mapHeadData, loop, speed, cache, cachePath, overrideExtension, optionsJson);
        playerManager = PlayerFactory.getPlayManager();
        if (playerManager instanceof BasePlayerManager) {
            ((BasePlayerManager) playerManager).setPlayerInitSuccessListener(this);
        }
        if (playerListener != null) {
            playerListener.onPlayPreparing();
        }
        Message msg = new Message();
        msg.obj = model;
        // The decoder is built and initialised right here on the calling thread. In
        // GSYVideoPlayer, prepare instead posts the request as a message to the manager's own
        // worker HandlerThread, which does this work.
        playerManager.initVideoPlayer(context, msg, optionModelList, cacheManager);
        if (needMute) {
            playerManager.setNeedMute(true);
        }
        long delay = prepareAsyncDelayMs();
        if (delay > 0) {
            mainThreadHandler.postDelayed(prepareAsyncRunnable, delay);
        } else {
            mainThreadHandler.post(prepareAsyncRunnable);
        }
    }

    @Override
    public void onPlayerInitSuccess(IMediaPlayer mediaPlayer, GSYModel model) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    private void releasePlayerManager() {
        if (playerManager != null) {
            IPlayerManager old = playerManager;
            playerManager = null;
            old.release();
        }
    }

    @Override
    public void releaseMediaPlayer() {
        mainThreadHandler.removeCallbacks(prepareAsyncRunnable);
        cancelTimeOutBuffer();
        // The old decoder is released synchronously on the calling thread. In GSYVideoPlayer, the
        // release request is queued as a message to the manager's worker HandlerThread instead.
        releasePlayerManager();
        bufferPoint = 0;
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    @Override
    public void resetMediaPlayer() {
        mainThreadHandler.removeCallbacks(prepareAsyncRunnable);
        cancelTimeOutBuffer();
        if (playerManager != null) {
            IPlayerManager old = playerManager;
            playerManager = null;
            old.reset();
        }
        bufferPoint = 0;
    }

    @Override
    public void setDisplay(Surface surface) {
        if (playerManager != null) {
            Message msg = new Message();
            msg.obj = surface;
            playerManager.showDisplay(msg);
        }
    }

    @Override
    public void releaseSurface(Surface surface) {
        if (playerManager != null) {
            playerManager.releaseSurface();
        }
        if (playerListener != null) {
            playerListener.releaseSurface();
        }
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        if (playerManager != null) playerManager.setSpeed(speed, soundTouch);
    }

    @Override
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        if (playerManager != null) playerManager.setSpeedPlaying(speed, soundTouch);
    }

    @Override
    public int getBufferedPercentage() {
        return playerManager != null ? playerManager.getBufferedPercentage() : 0;
    }

    @Override
    public long getNetSpeed() {
        return playerManager != null ? playerManager.getNetSpeed() : 0;
    }

    @Override
    public int getLastState() {
        return lastState;
    }

    @Override
    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    @Override
    public void start() {
        if (playerManager != null) playerManager.start();
    }

    @Override
    public void stop() {
        if (playerManager != null) playerManager.stop();
    }

    @Override
    public void pause() {
        if (playerManager != null) playerManager.pause();
    }

    @Override
    public int getVideoWidth() {
        return playerManager != null ? playerManager.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return playerManager != null ? playerManager.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) {
            if (playerListener != null) {
                playerListener.seeking(time);
            }
            playerManager.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return playerManager != null ? playerManager.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return playerManager != null ? playerManager.getDuration() : 0;
    }

    @Override
    public int getVideoSarNum() {
        return playerManager != null ? playerManager.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return playerManager != null ? playerManager.getVideoSarDen() : 0;
    }

    @Override
    public int getCurrentVideoWidth() {
        return currentVideoWidth;
    }

    @Override
    public int getCurrentVideoHeight() {
        return currentVideoHeight;
    }

    @Override
    public boolean isSurfaceSupportLockCanvas() {
        return playerManager != null && playerManager.isSurfaceSupportLockCanvas();
    }

    // ---- decoder events, all delivered on the main thread ----

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        runOnMain(() -> {
            cancelTimeOutBuffer();
            if (listener() != null) {
                listener().onPrepared();
            }
            if (playerListener != null) {
                playerListener.onPrepared();
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        runOnMain(() -> {
            cancelTimeOutBuffer();
            if (listener() != null) {
                listener().onAutoCompletion();
            }
            if (playerListener != null) {
                playerListener.onCompletion();
            }
        });
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
        runOnMain(() -> {
            bufferPoint = percent;
            if (listener() != null) {
                listener().onBufferingUpdate(percent);
            }
            if (playerListener != null) {
                playerListener.onBufferingUpdate(percent);
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        runOnMain(() -> {
            cancelTimeOutBuffer();
            if (listener() != null) {
                listener().onSeekComplete();
            }
            if (playerListener != null) {
                playerListener.onSeekComplete();
            }
        });
    }

    /**
     * Goes to the owning view, which reports it once (to its VideoAllCallBack, or else to the status
     * callback); with no view the status callback hears it directly.
     */
    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        runOnMain(() -> {
            cancelTimeOutBuffer();
            GSYMediaPlayerListener owner = listener();
            if (owner != null) {
                owner.onError(what, extra);
            } else if (playerListener != null) {
                playerListener.onError(what, extra);
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
        if (playerManager instanceof PlayerEventForwarder) {
            ((PlayerEventForwarder) playerManager).onInfoFromBaseManager(mp, what, extra);
        }
        runOnMain(() -> {
            if (needTimeOutOther) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    startTimeOutBuffer();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    cancelTimeOutBuffer();
                }
            }
            if (playerListener != null) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    playerListener.onBufferingStart();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    playerListener.onBufferFinish(false);
                }
            }
            if (listener() != null) {
                listener().onInfo(what, extra);
            }
            if (playerListener != null) {
                playerListener.onInfo(what, extra);
            }
        });
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if (playerManager instanceof PlayerEventForwarder) {
            ((PlayerEventForwarder) playerManager).onVideoSizeChangedFromBaseManager(mp, width, height, sarNum, sarDen);
        }
        runOnMain(() -> {
            currentVideoWidth = width;
            currentVideoHeight = height;
            if (listener() != null) {
                listener().onVideoSizeChanged();
            }
            if (playerListener != null) {
                playerListener.onVideoSizeChanged(width, height);
                playerListener.onVideoSizeChange(width, height);
            }
        });
    }

    private void startTimeOutBuffer() {
        mainThreadHandler.removeCallbacks(timeOutRunnable);
        mainThreadHandler.postDelayed(timeOutRunnable, timeOut);
    }

    private void cancelTimeOutBuffer() {
        mainThreadHandler.removeCallbacks(timeOutRunnable);
    }
}
