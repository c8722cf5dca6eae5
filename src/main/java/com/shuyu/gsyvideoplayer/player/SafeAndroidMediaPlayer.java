/*
 * Adapts the platform android.media.MediaPlayer to the ijk AbstractMediaPlayer interface, so the
 * same calls can drive either backend. Most commands pass straight through to one internal
 * MediaPlayer built in the constructor. Getters that the platform rejects with
 * IllegalStateException return 0 or false instead of throwing. A release flag guarded by mInitLock
 * makes release run once and lets setDisplay and prepareAsync refuse a released player. The nested
 * holder receives the eight platform callbacks and forwards them through a weak reference to the
 * notify methods inherited from AbstractMediaPlayer.
 */
package com.shuyu.gsyvideoplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.AndroidTrackInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

/**
 * 系统播放器 android.media.MediaPlayer 的封装
 */

@SuppressWarnings("deprecation")
public class SafeAndroidMediaPlayer extends AbstractMediaPlayer {

    private static final String TAG = "SafeAndroidMediaPlayer";

    /**
     * Guards creation of the player and every read or write of mIsReleased, so a release on one
     * thread cannot slip between prepareAsync's checks and its call on another.
     */
    private final Object mInitLock = new Object();
    private final MediaPlayer mInternalMediaPlayer;
    private final AndroidMediaPlayerListenerHolder mInternalListenerAdapter;
    /**
     * Set only in release and never cleared; reset leaves it true, so a released wrapper keeps
     * refusing setDisplay and prepareAsync.
     */
    private boolean mIsReleased;
    /**
     * Recorded only by setDataSource(String); the Uri and FileDescriptor overloads leave it
     * unchanged, so getDataSource may return an earlier path or null.
     */
    private String mDataSource;
    /**
     * Static, so one MediaInfo object is shared by every instance once getMediaInfo has built it.
     */
    private static MediaInfo sMediaInfo;
    /**
     * Codes compared with the int that getStateInternal reads from the platform player;
     * prepareAsync accepts only IDLE, INITIALIZED and STOPPED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_PLAYBACK_COMPLETED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_END = 9;

    public SafeAndroidMediaPlayer() {
        synchronized (mInitLock) {
            mInternalMediaPlayer = new MediaPlayer();
        }
        mInternalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The holder must exist before attachInternalListeners, which registers this single object
        // for all callback types.
        mInternalListenerAdapter = new AndroidMediaPlayerListenerHolder(this);
        attachInternalListeners();
    }

    /**
     * Called from the constructor and again at the end of reset, so the platform player reports to
     * the holder after a reset too.
     */
    private void attachInternalListeners() {
        mInternalMediaPlayer.setOnPreparedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnBufferingUpdateListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnCompletionListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnSeekCompleteListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnVideoSizeChangedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnErrorListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnInfoListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnTimedTextListener(mInternalListenerAdapter);
    }

    /**
     * Calls made directly on the returned player bypass the release flag and the lock.
     */
    public MediaPlayer getInternalMediaPlayer() {
        return mInternalMediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // After release the SurfaceHolder is dropped silently rather than handed to a released
        // player.
        synchronized (mInitLock) {
            if (!mIsReleased) {
                mInternalMediaPlayer.setDisplay(sh);
            }
        }
    }

    @TargetApi(14)
    @Override
    public void setSurface(Surface surface) {
        mInternalMediaPlayer.setSurface(surface);
    }

    @TargetApi(14)
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd)
            throws IOException, IllegalArgumentException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Stored before parsing, so getDataSource returns the string exactly as given, even when
        // the player then rejects it.
        mDataSource = path;
        //判断是不是本地
        Uri uri = Uri.parse(path);
        String schem = uri.getScheme();
        if (!TextUtils.isEmpty(schem) && schem.equalsIgnoreCase("file")) {
            mInternalMediaPlayer.setDataSource(uri.getPath());
        } else {
            mInternalMediaPlayer.setDataSource(path);
        }
    }

    /**
     * 不支持 IMediaDataSource，这里只记录错误日志，
     * 以避免在低版本设备上加载相关类型时出现 VerifyError。
     */
    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        // Nothing is thrown and no source is set; the call only logs.
        DebugLog.e(TAG, "setDataSource(IMediaDataSource) not supported to avoid VerifyError on API < 23");
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        synchronized (mInitLock) {
            if (mIsReleased) {
                throw new IllegalStateException("prepareAsync called after release");
            }
            // getStateInternal already returns STATE_IDLE on any reflection failure, so an
            // unreadable state lets the prepare go through. A second prepare while preparing or
            // prepared is skipped with a warning instead of reaching the platform.
            try {
                int state = getStateInternal();
                if (state != STATE_IDLE && state != STATE_STOPPED && state != STATE_INITIALIZED) {
                    Log.w(TAG, "prepareAsync skipped, invalid state=" + state);
                    return;
                }
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
            }
            // Still inside the lock, so release cannot run between the state check and this call.
            mInternalMediaPlayer.prepareAsync();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mInternalMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mInternalMediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        // Returns 0 when the platform rejects the call in its current state, the same value as an
        // unknown size.
        try {
            return mInternalMediaPlayer.getVideoWidth();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            return mInternalMediaPlayer.getVideoHeight();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            return 0;
        }
    }

    /**
     * Fixed 1:1 sample aspect, the same 1, 1 that onVideoSizeChanged passes on.
     */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public boolean isPlaying() {
        try {
            return mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            return false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // The cast keeps only the low 32 bits, so a msec above Integer.MAX_VALUE (about 24.8 days)
        // becomes a different, possibly negative, value.
        mInternalMediaPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        // A rejected read returns 0, which callers cannot tell apart from the start of the media.
        try {
            return mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mInternalMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
            return 0;
        }
    }

    @Override
    public void release() {
        // The state is read under the lock only for the failure log. The flag is set before the
        // platform release, so a concurrent second call returns early instead of releasing twice.
        int previousState;
        synchronized (mInitLock) {
            if (mIsReleased) {
                Log.i(TAG, "release skipped because player is already released");
                return;
            }
            previousState = getStateInternal();
            mIsReleased = true;
        }
        // The platform release runs outside the lock; callers waiting on mInitLock then see
        // mIsReleased already true.
        try {
            mInternalMediaPlayer.release();
        } catch (IllegalStateException e) {
            Log.e(TAG, "system MediaPlayer release failed, state=" + previousState
                    + ", manufacturer=" + android.os.Build.MANUFACTURER
                    + ", model=" + android.os.Build.MODEL
                    + ", device=" + android.os.Build.DEVICE
                    + ", sdk=" + android.os.Build.VERSION.SDK_INT
                    + ", thread=" + Thread.currentThread().getName(), e);
        } finally {
            // In finally, so resetListeners runs even when the platform release throws.
            resetListeners();
        }
    }

    @Override
    public void reset() {
        // An IllegalStateException from the platform reset is logged, and listener reset and
        // re-registration still run.
        try {
            mInternalMediaPlayer.reset();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
        }
        resetListeners();
        //重新加载回调
        attachInternalListeners();
    }

    @Override
    public void setLooping(boolean looping) {
        mInternalMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mInternalMediaPlayer.isLooping();
    }


    /**
     * No effect; keeping playback in the background is not handled by this backend.
     */
    @Override
    public void setKeepInBackground(boolean background) {

    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mInternalMediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mInternalMediaPlayer.getAudioSessionId();
    }

    /**
     * No effect; logging is not configurable here.
     */
    @Override
    public void setLogEnabled(boolean enable) {

    }

    @Override
    public boolean isPlayable() {
        // Always true, without looking at the source.
        return true;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Built on first call and reused by every instance; the decoder fields are fixed strings,
        // not read from the media.
        if (sMediaInfo == null) {
            MediaInfo info = new MediaInfo();
            info.mVideoDecoder = "android";
            info.mVideoDecoderImpl = "HW";
            info.mAudioDecoder = "android";
            info.mAudioDecoderImpl = "HW";
            sMediaInfo = info;
        }
        return sMediaInfo;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return AndroidTrackInfo.fromMediaPlayer(mInternalMediaPlayer);
    }

    /**
     * Invokes MediaPlayer's non-public getState through reflection and returns its int. Any
     * failure, such as a missing method, denied access or invocation error, yields STATE_IDLE.
     */
    private int getStateInternal() {
        try {
            Method getStateMethod = MediaPlayer.class.getDeclaredMethod("getState");
            getStateMethod.setAccessible(true);
            return (int) getStateMethod.invoke(mInternalMediaPlayer);
        } catch (Exception ignored) {
        }
        return STATE_IDLE;
    }

    /**
     * Each callback looks up the owner through mWeakMediaPlayer and does nothing (or returns
     * false) once that reference has been cleared.
     */
    public class AndroidMediaPlayerListenerHolder implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnTimedTextListener {
        public final WeakReference<SafeAndroidMediaPlayer> mWeakMediaPlayer;

        public AndroidMediaPlayerListenerHolder(SafeAndroidMediaPlayer mp) {
            mWeakMediaPlayer = new WeakReference<>(mp);
        }

        public void onPrepared(MediaPlayer mp) {
            SafeAndroidMediaPlayer me = mWeakMediaPlayer.get();
            if (me == null) {
                return;
            }
            me.notifyOnPrepared();
        }

        public void onCompletion(MediaPlayer mp) {
            SafeAndroidMediaPlayer me = mWeakMediaPlayer.get();
            if (me == null) {
                return;
            }
            me.notifyOnCompletion();
        }

        public boolean onError(MediaPlayer mp, int what, int extra) {
            SafeAndroidMediaPlayer me = mWeakMediaPlayer.get();
            // A false return tells the platform the error was not handled; MediaPlayer then goes
            // on to call the completion listener.
            return me != null && me.notifyOnError(what, extra);
        }

        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            SafeAndroidMediaPlayer me = mWeakMediaPlayer.get();
            if (me == null) {
                return false;
            }

            return me.notifyOnInfo(what, extra);
        }

        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            SafeAndroidMediaPlayer me = mWeakMediaPlayer.get();
            if (me == null) {
                return;
            }
            me.notifyOnBufferingUpdate(percent);
        }

        public void onSeekComplete(MediaPlayer mp) {
            SafeAndroidMediaPlayer me = mWeakMediaPlayer.get();
            if (me == null) {
                return;
            }
            me.notifyOnSeekComplete();
        }

        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            SafeAndroidMediaPlayer me = mWeakMediaPlayer.get();
            if (me == null) {
                return;
            }
            // The platform reports only pixel size, so the sample aspect is passed as 1, 1.
            me.notifyOnVideoSizeChanged(width, height, 1, 1);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onTimedText(MediaPlayer mp, TimedText text) {
            SafeAndroidMediaPlayer me = mWeakMediaPlayer.get();
            if (me == null) {
                return;
            }

            // A null TimedText is forwarded as null rather than wrapped.
            IjkTimedText ijkText = null;
            if (text != null) {
                ijkText = new IjkTimedText(text.getBounds(), text.getText());
            }
            me.notifyOnTimedText(ijkText);
        }

    }

}
