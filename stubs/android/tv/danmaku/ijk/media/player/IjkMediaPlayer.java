/*
 * Stand-in for ijkplayer's IjkMediaPlayer (native library, not served): the members the app calls, playing
 * through android.media.MediaPlayer. Options are kept but have no effect; native logs and codec selection
 * never fire.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.listener.IjkAllNativeLogListener;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public final class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Map<String, Object> mOptions = new HashMap<>();
    private String mDataSource;
    private boolean mLooping;
    private float mSpeed = 1f;

    public IjkMediaPlayer() {
        mPlayer.setOnPreparedListener(mp -> {
            applySpeed();
            notifyOnPrepared();
        });
        mPlayer.setOnCompletionListener(mp -> notifyOnCompletion());
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> notifyOnBufferingUpdate(percent));
        mPlayer.setOnSeekCompleteListener(mp -> notifyOnSeekComplete());
        // The sample aspect ratio is always reported as 1:1 here, as getVideoSarNum and
        // getVideoSarDen also return, whereas ijkplayer reports the stream's own ratio.
        mPlayer.setOnVideoSizeChangedListener((mp, w, h) -> notifyOnVideoSizeChanged(w, h, 1, 1));
        mPlayer.setOnErrorListener((mp, what, extra) -> notifyOnError(what, extra));
        mPlayer.setOnInfoListener((mp, what, extra) -> notifyOnInfo(what, extra));
    }

    /**
     * The loader is ignored and no native library is loaded, whereas ijkplayer hands its library
     * names to the loader.
     */
    public IjkMediaPlayer(IjkLibLoader libLoader) {
        this();
    }

    /**
     * Does nothing in this stub, whereas ijkplayer sets the level of its native logging here.
     */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setHlsHttpLogDisable(int disable) {
    }

    public void setAllNativeLogListener(IjkAllNativeLogListener listener) {
    }

    /**
     * The listener is not kept, so onNativeInvoke is never called, unlike ijkplayer, which calls
     * it from its native code.
     */
    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
    }

    /**
     * Fixed at zero here, as are both frame rates below, whereas ijkplayer reports the values its
     * native player measures.
     */
    public long getTcpSpeed() {
        return 0L;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    /**
     * Unless playback is running, the rate is only stored and is handed to applySpeed at the next
     * prepare, whereas ijkplayer sets it on the native player at once.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (mSpeed == 1f) {
            return;
        }
        try {
            PlaybackParams params = new PlaybackParams().setSpeed(mSpeed);
            mPlayer.setPlaybackParams(params);
        } catch (RuntimeException ignored) {
            // the device's player refuses the rate: play at normal speed
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        mDataSource = uri.toString();
        mPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mDataSource = uri.toString();
        mPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        mPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mDataSource = path;
        mPlayer.setDataSource(path);
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        mDataSource = path;
        if (headers == null || headers.isEmpty()) {
            mPlayer.setDataSource(path);
        } else {
            mPlayer.setDataSource(null, Uri.parse(path), headers);
        }
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        mPlayer.setDataSource(new android.media.MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return mediaDataSource.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return mediaDataSource.getSize();
            }

            @Override
            public void close() throws IOException {
                mediaDataSource.close();
            }
        });
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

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
        return mPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void release() {
        mPlayer.release();
        resetListeners();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    @Override
    public MediaInfo getMediaInfo() {
        // The decoder names are fixed here, whereas ijkplayer fills them from the codecs of the
        // opened stream.
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        info.mVideoDecoder = "android";
        info.mAudioDecoder = "android";
        return info;
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
        mPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public IjkTrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] infos = mPlayer.getTrackInfo();
        if (infos == null) {
            return null;
        }
        IjkTrackInfo[] out = new IjkTrackInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            out[i] = new IjkTrackInfo(infos[i].getTrackType(), infos[i].getLanguage());
        }
        return out;
    }
}
