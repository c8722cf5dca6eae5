/*
 * Wraps one MediaPlayer, created on first need, and registers this object as every one of its
 * listeners. currentState tracks the playback state, and each event is passed on to the
 * IPlayerStatusChangeCallback. A caller sets the surface and the URL, then setDataSource prepares
 * asynchronously. onPrepared moves to STATE_PREPARED, after which start, seekTo, stopPlay and
 * setPlayRate take effect. release frees the player, and the next call that needs one builds a
 * fresh instance.
 */
package com.veldato.players.palyer.controller.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.shuyu.gsyvideoplayer.listener.IPlayerStatusChangeCallback;
import com.veldato.players.palyer.controller.player.common.LogUtil;

/**
 * The system MediaPlayer behind SdkPlayerView (ad videos). States: -1 error, 0 idle, 1 preparing,
 * 2 prepared, 3 playing, 4 paused, 5 completed, 8 buffering while playing, 9 buffering while paused.
 * originHost is the host of the content URL now playing (set by VideoInfoHandler, read in logs).
 */
public class SdkPlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Static and volatile, so one value is shared by all instances and seen across threads.
     */
    public static volatile String originHost = "";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_BUFFERING_PLAYING = 8;
    public static final int STATE_BUFFERING_PAUSED = 9;

    private final Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Kept so setDataSource can attach the surface again after each reset.
     */
    private SurfaceHolder surfaceHolder;
    private String videoPlayUrl;
    private int currentState = STATE_IDLE;
    private int bufferPercentage;
    /**
     * Counts loads whose setDataSource call did not throw; reset keeps it, and only resetPlayer
     * sets it back to 0.
     */
    private int loadCount;
    /**
     * Remembered even while the player is not ready, so onPrepared can apply it to a new load.
     */
    private float playRate = 1f;
    private IPlayerStatusChangeCallback playerCallback;

    public SdkPlayerController(Context context) {
        this.context = context;
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
        return mediaPlayer;
    }

    public void setPlayerCallback(IPlayerStatusChangeCallback callback) {
        this.playerCallback = callback;
    }

    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        player().setDisplay(holder);
    }

    public void setVideoPlayUrl(String url) {
        videoPlayUrl = url;
    }

    public String gettVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setDataSource(String url) {
        videoPlayUrl = url;
        setDataSource();
    }

    /** Loads the URL set before and prepares it; nothing without a URL. */
    public void setDataSource() {
        if (TextUtils.isEmpty(videoPlayUrl)) {
            return;
        }
        try {
            MediaPlayer mp = player();
            // reset returns the MediaPlayer to its idle state, the only state in which
            // setDataSource is allowed, so a URL can be loaded whatever was playing before.
            mp.reset();
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.setDataSource(videoPlayUrl);
            loadCount++;
            currentState = STATE_PREPARING;
            // prepareAsync returns at once; onPrepared or onError reports the outcome later, and
            // until then isInPlayState is false.
            mp.prepareAsync();
            if (playerCallback != null) {
                playerCallback.onPlayPreparing();
            }
        } catch (Exception e) {
            // Any failure here, such as a bad URL or an I/O error, ends in STATE_ERROR and sends
            // onError(STATE_ERROR, 0) to the callback.
            LogUtil.e("SdkPlayerController setDataSource failed", e);
            currentState = STATE_ERROR;
            if (playerCallback != null) {
                playerCallback.onError(STATE_ERROR, 0);
            }
        }
    }

    public void start() {
        // STATE_COMPLETED counts as a play state, so start after the end plays again. The state
        // becomes STATE_PLAYING even if the player was buffering.
        if (mediaPlayer != null && isInPlayState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // A pause during buffering becomes STATE_BUFFERING_PAUSED, so the buffering-end event
            // restores STATE_PAUSED rather than STATE_PLAYING.
            currentState = currentState == STATE_BUFFERING_PLAYING ? STATE_BUFFERING_PAUSED : STATE_PAUSED;
        }
    }

    public void resume() {
        start();
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && isInPlayState()) {
            mediaPlayer.seekTo(position);
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null && isInPlayState()) {
            mediaPlayer.stop();
            // After stop the MediaPlayer must be prepared again; STATE_IDLE blocks start and
            // seekTo until the next setDataSource.
            currentState = STATE_IDLE;
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        currentState = STATE_IDLE;
        bufferPercentage = 0;
    }

    public void resetPlayer() {
        reset();
        loadCount = 0;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        surfaceHolder = null;
        currentState = STATE_IDLE;
    }

    public void setPlayRate(float rate) {
        playRate = rate;
        if (mediaPlayer != null && isInPlayState()) {
            try {
                // Applied at once only in a play state; otherwise onPrepared applies the stored
                // rate. A rate the platform rejects throws a RuntimeException, which is only
                // logged.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(rate));
            } catch (RuntimeException e) {
                LogUtil.e("SdkPlayerController setPlayRate failed", e);
            }
        }
    }

    public boolean isPrepare() {
        return currentState == STATE_PREPARING;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Prepared or later, and not ended by an error or a reset. */
    public boolean isInPlayState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getmBufferPercentage() {
        return bufferPercentage;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Same value as getCurrentState.
     */
    public int getCurrentPlayerState() {
        return currentState;
    }

    /**
     * Overwrites the tracked state without touching the MediaPlayer, so it changes what
     * isInPlayState and the other checks allow.
     */
    public void setCurrentPlayerState(int state) {
        currentState = state;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state is set before setPlayRate, which would otherwise see STATE_PREPARING and skip.
        // A rate of 1 needs no call.
        currentState = STATE_PREPARED;
        if (playRate != 1f) {
            setPlayRate(playRate);
        }
        if (playerCallback != null) {
            playerCallback.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        currentState = STATE_COMPLETED;
        if (playerCallback != null) {
            playerCallback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        currentState = STATE_ERROR;
        // Returning false lets MediaPlayer call onCompletion next, so without a callback that
        // handles the error the state ends as STATE_COMPLETED.
        return playerCallback != null && playerCallback.onError(what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Example: buffering that starts while STATE_PAUSED gives STATE_BUFFERING_PAUSED. From
            // any other state, STATE_PREPARED included, it gives STATE_BUFFERING_PLAYING.
            currentState = currentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING;
            if (playerCallback != null) {
                playerCallback.onBufferingStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Only STATE_BUFFERING_PAUSED goes back to STATE_PAUSED; every other state becomes
            // STATE_PLAYING.
            currentState = currentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING;
            if (playerCallback != null) {
                playerCallback.onBufferFinish(false);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && playerCallback != null) {
            playerCallback.onPlayBegin();
        }
        // Every info event, including the three handled above, is also passed to the callback's
        // onInfo, and its answer is returned.
        return playerCallback != null && playerCallback.onInfo(what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored for getmBufferPercentage; reset sets it back to 0.
        bufferPercentage = percent;
        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (playerCallback != null) {
            playerCallback.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (playerCallback != null) {
            playerCallback.onVideoSizeChanged(width, height);
        }
    }
}
