package com.shuyu.gsyvideoplayer.player;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;
import com.shuyu.gsyvideoplayer.model.VideoComplexityInfo;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.blankj.utilcode.util.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Drives an Ijk-based player: playback state handling, render and buffering events,
 * network and stutter monitoring, and the setters that control them.
 */
public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {
    private static final long PERF_STAT_LOG_INTERVAL_MS = 15000L;
    private static final long SEEK_STUTTER_SUPPRESS_MS = 1500L;
    /**
     * One thread is shared by every instance, so seeks from all players run one at a time, in the
     * order they were queued.
     */
    private static final ExecutorService SEEK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> newSeekThread(runnable));
    private final BlackScreenStartupTracker blackScreenStartupTracker;
    /**
     * Pause, seek, releaseSurface and showDisplay each advance this counter, so a value read
     * earlier differs once the output has changed.
     */
    private final AtomicLong runtimeOutputEpoch = new AtomicLong();
    /**
     * Holds the most recent seek target; release and reset set it to -1.
     */
    public final AtomicLong pendingSeekTarget;

    private volatile IjkMediaPlayer mediaPlayer;
    private volatile Surface surface;
    private volatile boolean isPlayerReleased;

    private List<VideoOptionModel> optionModelList;
    private boolean adaptiveNetworkEnabled;
    private boolean stutterLogEnabled;
    private boolean hlsRequestLogEnabled;
    private boolean decodeStallMonitorEnabled;
    private long lastPerfStatLogMs;

    public enum NetworkQuality {
        EXCELLENT, GOOD, MODERATE, POOR
    }

    private boolean stutterMonitorEnabled;
    private boolean stutterMonitorSuppressed;
    private StutterMonitor stutterMonitor;

    private OnStutterListener stutterListener;

    private volatile OnNetworkQualityListener networkQualityListener;

    private final List<Long> bufferEvents;
    private NetworkQuality currentNetworkQuality;
    private long audioRenderStartMs;
    private long videoRenderStartMs;
    private long firstError12005Time;

    private final VideoComplexityInfo videoComplexityInfo;

    private int lastVideoSizeWidth;
    private int lastVideoSizeHeight;
    private long lastVideoSizeChangeMs;
    private long lastBandwidthKbps;
    private volatile long lastDecoderFallbackMs;
    private volatile boolean decoderFallbackTriggered;
    private volatile boolean audioVideoFailureReported;
    private volatile boolean seekInProgress;
    private volatile boolean audioRenderingStarted;

    private boolean stutterToastEnabled;

    private final Map<String, Long> remoteOptionOverrides;

    private final Runnable resumeStutterAfterSeek;
    private final Runnable videoRenderTimeout;
    private final Runnable audioVideoRuntimeWatchdog;
    private final Handler mainHandler;

    private int lastQualityScore;
    private boolean firstFrameLogged;
    private boolean soundTouchEnabled;
    private int adaptiveBufferCount;

    @Override
    public synchronized boolean isPlaying() {
        if (isPlayerReleased) {
            return false;
        }
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public synchronized void pause() {
        if (isPlayerReleased || mediaPlayer == null) return;
        runtimeOutputEpoch.incrementAndGet();
        mediaPlayer.pause();
        stopDecodeStallMonitor();
        if (stutterMonitor != null) {
            stutterMonitor.stop();
        }
        stopNetworkMonitor();
    }

    @Override
    public synchronized void prepareAsync() {
        if (isPlayerReleased || mediaPlayer == null) return;
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", soundTouchEnabled ? 1L : 0L);
        mediaPlayer.prepareAsync();
    }

    @Override
    public synchronized void release() {
        // Marked first so the volatile flag already reads true for unsynchronized readers while
        // the rest of the teardown runs.
        isPlayerReleased = true;
        pendingSeekTarget.set(-1);
        firstError12005Time = 0L;
        mainHandler.removeCallbacks(videoRenderTimeout);
        mainHandler.removeCallbacks(audioVideoRuntimeWatchdog);
        mainHandler.removeCallbacks(resumeStutterAfterSeek);
        audioRenderStartMs = 0L;
        videoRenderStartMs = 0L;
        resetStartupVideoSize();
        decoderFallbackTriggered = false;
        lastDecoderFallbackMs = 0L;
        audioVideoFailureReported = false;
        seekInProgress = false;
        blackScreenStartupTracker.reset();
        stopDecodeStallMonitor();
        if (stutterMonitor != null) {
            stutterMonitor.stop();
        }
        stopNetworkMonitor();
        remoteOptionOverrides.clear();

        // The field is cleared before the native release, so concurrent readers of the volatile
        // field see null rather than a released player.
        final IjkMediaPlayer mpToRelease = mediaPlayer;
        mediaPlayer = null;
        if (mpToRelease != null) {
            mpToRelease.release();
        }
    }

    @Override
    public void releaseSurface() {
        // Only drops the reference; the player keeps whatever surface it was last given until
        // showDisplay sets a new one.
        runtimeOutputEpoch.incrementAndGet();
        if (surface != null) {
            Debuger.printfLog("surface released");
            surface = null;
        }
    }

    @Override
    public synchronized void reset() {
        // Reset also marks the manager released, so every guarded method is a no-op afterwards,
        // exactly as after release.
        isPlayerReleased = true;
        pendingSeekTarget.set(-1);
        mainHandler.removeCallbacks(videoRenderTimeout);
        mainHandler.removeCallbacks(audioVideoRuntimeWatchdog);
        mainHandler.removeCallbacks(resumeStutterAfterSeek);
        audioRenderStartMs = 0L;
        videoRenderStartMs = 0L;
        resetStartupVideoSize();
        decoderFallbackTriggered = false;
        lastDecoderFallbackMs = 0L;
        audioVideoFailureReported = false;
        seekInProgress = false;
        blackScreenStartupTracker.reset();
        stopDecodeStallMonitor();
        if (stutterMonitor != null) {
            stutterMonitor.stop();
        }
        stopNetworkMonitor();
        remoteOptionOverrides.clear();

        final IjkMediaPlayer mpToReset = mediaPlayer;
        mediaPlayer = null;
        if (mpToReset != null) {
            mpToReset.reset();
        }
    }

    @Override
    public synchronized void seekTo(long time) {
        if (isPlayerReleased) return;
        // Captured locally so the queued task seeks on this player even if release or reset clears
        // the field first.
        final IjkMediaPlayer mp = mediaPlayer;
        if (mp == null) return;

        runtimeOutputEpoch.incrementAndGet();
        seekInProgress = true;
        if (stutterMonitor != null) {
            stutterMonitor.stop();
        }
        // Stutter monitoring resumes after the seek has had time to settle
        mainHandler.removeCallbacks(resumeStutterAfterSeek);
        mainHandler.postDelayed(resumeStutterAfterSeek, SEEK_STUTTER_SUPPRESS_MS);

        // Stored before the task is queued, so the target is already in place when the single seek
        // thread runs it.
        pendingSeekTarget.set(time);
        try {
            SEEK_EXECUTOR.execute(() -> performPendingSeek(mp));
        } catch (RejectedExecutionException e) {
        }
    }

    public void setDecodeStallMonitorEnabled(boolean enabled) {
        decodeStallMonitorEnabled = enabled;
        if (!enabled) {
            stopDecodeStallMonitor();
        }
    }

    public void setHlsRequestLogEnabled(boolean enabled) {
        hlsRequestLogEnabled = enabled;
    }

    @Override
    public synchronized void setNeedMute(boolean needMute) {
        if (isPlayerReleased || mediaPlayer == null) return;
        if (needMute) {
            mediaPlayer.setVolume(0F, 0F);
        } else {
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    public void setOnNetworkQualityListener(OnNetworkQualityListener listener) {
        networkQualityListener = listener;
        // A null listener also stops network monitoring, and a non-null one starts it.
        if (listener == null) {
            stopNetworkMonitor();
        } else {
            startNetworkMonitor();
        }
    }

    public void setOnStutterListener(OnStutterListener listener) {
        stutterListener = listener;
        // The monitor is rebuilt only if one already exists; with no listener the default listener
        // is used, and the current player is passed even if it is null.
        if (stutterMonitor != null) {
            stutterMonitor.stop();
            stutterMonitor = new StutterMonitor(mediaPlayer,
                    listener != null ? listener : createDefaultStutterListener(),
                    stutterLogEnabled, stutterToastEnabled, resolveFreezeThresholdMs());
            // A rebuilt monitor starts only when monitoring is enabled, so swapping the listener
            // never turns monitoring on by itself.
            if (stutterMonitorEnabled) {
                stutterMonitor.start();
            }
        }
    }

    public void setOptionModelList(List<VideoOptionModel> list) {
        optionModelList = list;
    }

    @Override
    public int getBufferedPercentage() {
        return -1;
    }

    @Override
    public synchronized void setSpeed(float speed, boolean soundTouch) {
        // Written as !(speed > 0) so NaN is rejected as well as zero and negative speeds.
        if (!(speed > 0) || isPlayerReleased || mediaPlayer == null) return;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSpeed(speed);
            }
        } catch (Exception e) {
            LogUtils.e("IjkPlayerManager", ("set playback speed failed: " + e.getMessage()), e);
        }
        // At normal speed sound touch is always turned off, whatever the caller asked for.
        if (speed != 1) {
            soundTouchEnabled = soundTouch;
        } else {
            soundTouchEnabled = false;
        }
        // Also kept in the option list, so the setting is included in the options applied when a
        // player is next prepared.
        if (soundTouchEnabled) {
            VideoOptionModel videoOptionModel =
                    new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            List<VideoOptionModel> list = getOptionModelList();
            if (list != null) {
                list.add(videoOptionModel);
            } else {
                list = new ArrayList<>();
                list.add(videoOptionModel);
            }
            setOptionModelList(list);
        }
    }

    @Override
    public synchronized void setSpeedPlaying(float speed, boolean soundTouch) {
        if (isPlayerReleased || mediaPlayer == null) return;
        // Unlike setSpeed, the speed is passed through without a range check and the option is
        // applied to the running player.
        mediaPlayer.setSpeed(speed);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", soundTouch ? 1L : 0L);
        soundTouchEnabled = soundTouch;
    }

    public void setStutterLogEnabled(boolean enabled) {
        stutterLogEnabled = enabled;
        if (stutterMonitor != null) {
            stutterMonitor.setEnableLog(enabled);
        }
    }

    public void setStutterMonitorEnabled(boolean enabled) {
        stutterMonitorEnabled = enabled;
        if (stutterMonitor != null) {
            if (enabled) {
                // A suppression set by suppressStutterMonitorForError wins over enabling; it is
                // cleared only by start().
                if (!stutterMonitorSuppressed) {
                    stutterMonitor.start();
                }
            } else {
                stutterMonitor.stop();
            }
        }
    }

    public void setStutterToastEnabled(boolean enabled) {
        stutterToastEnabled = enabled;
        if (stutterMonitor != null) {
            stutterMonitor.setEnableToast(enabled);
        }
    }

    @Override
    public synchronized void setVolume(float left, float right) {
        if (isPlayerReleased || mediaPlayer == null) return;
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public synchronized void showDisplay(Message msg) {
        if (isPlayerReleased || mediaPlayer == null || msg == null) return;
        runtimeOutputEpoch.incrementAndGet();
        // A null surface detaches output from the player.
        if (msg.obj == null && mediaPlayer != null) {
            surface = null;
            mediaPlayer.setSurface(null);
        } else {
            Surface newSurface = (Surface) msg.obj;
            Surface previousSurface = surface;
            // The field is updated before the validity check, so an invalid surface still counts
            // as the previous one on the next call.
            surface = newSurface;
            if (mediaPlayer == null || newSurface == null || !newSurface.isValid()) {
                return;
            }
            // Same surface handed again: try an in-place reconfigure before re-attaching
            if (previousSurface == newSurface) {
                try {
                    SurfaceReconfigureBridge.reconfigure(mediaPlayer);
                    LogUtils.iTag("IjkPlayerManager",
                            ("surface_reconfigure_start|surface=" + System.identityHashCode(newSurface)
                            + "|valid=true"));
                } catch (Throwable throwable) {
                    LogUtils.w("IjkPlayerManager", ("surface_reconfigure failed, fallback to setSurface: " + throwable.getMessage()));
                }
            }
            mediaPlayer.setSurface(newSurface);
        }
    }

    @Override
    public synchronized void start() {
        if (isPlayerReleased || mediaPlayer == null) return;
        mediaPlayer.start();
        startDecodeStallMonitor();
        // Starting playback ends any error suppression, so an enabled monitor resumes here.
        if (stutterMonitorSuppressed) {
            stutterMonitorSuppressed = false;
        }
        if (stutterMonitorEnabled && !stutterMonitorSuppressed && stutterMonitor != null) {
            stutterMonitor.start();
        }
        startNetworkMonitor();
    }

    @Override
    public synchronized void stop() {
        if (isPlayerReleased || mediaPlayer == null) return;
        mediaPlayer.stop();
        stopDecodeStallMonitor();
        if (stutterMonitor != null) {
            stutterMonitor.stop();
        }
        stopNetworkMonitor();
    }

    public void suppressStutterMonitorForError() {
        stutterMonitorSuppressed = true;
        if (stutterMonitor != null) {
            stutterMonitor.stop();
        }
    }

    public void logPerformanceStatsOnce() {
        long nowMs = SystemClock.elapsedRealtime();
        // Logs at most once per 15000 ms. With a last log at 20000 ms, a call at 30000 is skipped
        // and a call at 35000 logs.
        if (nowMs - lastPerfStatLogMs < PERF_STAT_LOG_INTERVAL_MS) {
            return;
        }
        lastPerfStatLogMs = nowMs;
        // The instanceof test is also false when the player is null.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            try {
                IjkMediaPlayer player = mediaPlayer;
                float vdps = player.getVideoDecodeFramesPerSecond();
                float vfps = player.getVideoOutputFramesPerSecond();
                long tcpSpeed = player.getTcpSpeed();
                if (stutterLogEnabled) {
                    Debuger.printfLog("StutterPerf vdps=" + vdps + " vfps=" + vfps + " tcpSpeed=" + tcpSpeed);
                }
            } catch (Exception e) {
                if (stutterLogEnabled) {
                    Debuger.printfError("StutterPerf error " + e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean onInfoFromBaseManager(IMediaPlayer mp, int what, int extra) {
        // Runs for every info event before the branches below.
        handleAudioVideoSignal(what, SystemClock.elapsedRealtime());
        if (what == 10002) {
            audioRenderStartMs = SystemClock.elapsedRealtime();
            audioRenderingStarted = true;
            refreshVideoTrackState();
            blackScreenStartupTracker.onAudioRenderingStart(audioRenderStartMs, getSafeCurrentPosition());
            LogUtils.i("IjkPlayerManager", "\u97f3\u9891\u5f00\u59cb\u6e32\u67d3");
            // Gives video 1000 ms to begin rendering after audio starts. The same check is
            // scheduled after buffering ends and when the size arrives before any frame.
            scheduleVideoRenderTimeoutMonitor(1000L);
        } else if (what == 3) {
            videoRenderStartMs = SystemClock.elapsedRealtime();
            blackScreenStartupTracker.onVideoRendered(videoRenderStartMs, getSafeCurrentPosition());
            LogUtils.i("IjkPlayerManager", "\u89c6\u9891\u5f00\u59cb\u6e32\u67d3");
            // Once video renders, the pending render timeout is dropped and the runtime watchdog
            // is re-armed from this moment.
            mainHandler.removeCallbacks(videoRenderTimeout);
            mainHandler.removeCallbacks(audioVideoRuntimeWatchdog);
            if (isAudioVideoWatchdogEnabled()) {
                mainHandler.postDelayed(audioVideoRuntimeWatchdog, 1000L);
            }
            startDecodeStallMonitor();
            // Logged once per instance; the flag is not cleared by release or reset.
            if (!firstFrameLogged && Debuger.shouldLogPlayDiag()) {
                firstFrameLogged = true;
                long posMs = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0L;
                logDiag("event=first_frame|ts=" + System.currentTimeMillis()
                        + "|sid=" + diagSid()
                        + "|pos_ms=" + posMs
                        + "|score=" + lastQualityScore
                        + "|quality=" + currentNetworkQuality);
                if (videoComplexityInfo.isValid() && mediaPlayer != null) {
                    videoComplexityInfo.setCodecInfo(
                            videoComplexityInfo.getMimeType(),
                            videoComplexityInfo.getProfile(),
                            videoComplexityInfo.getLevel(),
                            mediaPlayer.getVideoWidth(),
                            mediaPlayer.getVideoHeight());
                    logDiag(videoComplexityInfo.toDiagLogString());
                }
            }
        }
        if (stutterMonitor != null) {
            stutterMonitor.onInfo(what, extra);
        }
        // Each buffering start is timestamped. The quality score then uses the bandwidth from the
        // last report together with the count of recent buffering events.
        if (what == 701) {
            long nowMs = SystemClock.elapsedRealtime();
            blackScreenStartupTracker.onBufferingStart(nowMs, getSafeCurrentPosition());
            bufferEvents.add(nowMs);
            adaptiveBufferCount++;
            int recentBufferCount = pruneBufferEvents(nowMs);
            if (Debuger.shouldLogPlayDiag()) {
                LogUtils.i("IjkPlayerManager",
                        "AdaptiveNetwork buffering count=" + adaptiveBufferCount
                        + ", recentBufferCount=" + recentBufferCount);
            }
            if (adaptiveNetworkEnabled) {
                 updateQualityScore(lastBandwidthKbps, recentBufferCount, nowMs);
            }
        } else if (what == 702) {
            long nowMs = SystemClock.elapsedRealtime();
            blackScreenStartupTracker.onBufferingEnd(nowMs, getSafeCurrentPosition());
            scheduleVideoRenderTimeoutMonitor(1000L);
        } else if (what == 703) {
            long nowMs = SystemClock.elapsedRealtime();
            int recentBufferCount = pruneBufferEvents(nowMs);
            notifyNetworkSample(extra, recentBufferCount, nowMs);
            lastBandwidthKbps = extra;
            if (Debuger.shouldLogPlayDiag()) {
                LogUtils.i("IjkPlayerManager", "AdaptiveNetwork bandwidth report=" + extra + " kbps");
            }
            if (adaptiveNetworkEnabled) {
                updateQualityScore(extra, recentBufferCount, nowMs);
            }
        } else if (what == 10008 || what == 10009 || what == 10100) {
            // Any of these events ends the seek state set by seekTo.
            seekInProgress = false;
        }
        // Always returns false, so the event is never reported as consumed.
        return false;
    }

    @Override
    public void onVideoSizeChangedFromBaseManager(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        long nowMs = SystemClock.elapsedRealtime();
        lastVideoSizeWidth = width;
        lastVideoSizeHeight = height;
        lastVideoSizeChangeMs = nowMs;
        blackScreenStartupTracker.onVideoSizeKnown(width, height);
        // Zero means no video frame has rendered since the last release or reset, so a size alone
        // is not treated as the first frame.
        if (videoRenderStartMs == 0L) {
            long posMs = getSafeCurrentPosition();
            LogUtils.i("IjkPlayerManager",
                    "\u6536\u5230\u89c6\u9891\u5c3a\u5bf8\u56de\u8c03\uff0c\u4f46\u4e0d\u4f5c\u4e3a\u9996\u5e27\u6e32\u67d3\u4f9d\u636e, width="
                            + width + ", height=" + height + ", sar=" + sarNum + "/" + sarDen
                            + ", audioStarted=" + blackScreenStartupTracker.hasAudioStarted()
                            + ", activeMs=" + blackScreenStartupTracker.getAccumulatedActiveMs()
                            + ", posMs=" + posMs);
            if (Debuger.shouldLogPlayDiag()) {
                logDiag("event=video_size_before_first_frame"
                        + "|ts=" + System.currentTimeMillis()
                        + "|sid=" + diagSid()
                        + "|width=" + width
                        + "|height=" + height
                        + "|sar=" + sarNum + "/" + sarDen
                        + "|audio_started=" + (blackScreenStartupTracker.hasAudioStarted() ? 1 : 0)
                        + "|active_ms=" + blackScreenStartupTracker.getAccumulatedActiveMs()
                        + "|pos_ms=" + posMs
                        + "|hw=" + (GSYVideoType.isMediaCodec() ? 1 : 0)
                        + "|codec=" + getLastSelectedCodecName());
            }
            scheduleVideoRenderTimeoutMonitor(1000L);
        }
    }

    /**
     * Keeps scores within 0..100: -5 becomes 0 and 130 becomes 100.
     */
    private int clampScore(int score) {
        if (score < 0) return 0;
        if (score > 100) return 100;
        return score;
    }

    /**
     * A status of zero or below counts as a failure, as do an empty body and a non-positive
     * duration.
     */
    private boolean isHlsSegmentFail(int statusCode, int bytes, long durationMs) {
        if (statusCode >= 400) return true;
        if (statusCode <= 0) return true;
        if (bytes <= 0) return true;
        if (durationMs <= 0) return true;
        return false;
    }

    private int rssiToScoreBonus(int rssi) {
        // Integer.MIN_VALUE means no reading and adds nothing. Otherwise -60 gives +3, -70 gives 0
        // and -80 gives -6.
        if (rssi == Integer.MIN_VALUE) return 0;
        if (rssi >= -55) return 6;
        if (rssi >= -65) return 3;
        if (rssi >= -75) return 0;
        return -6;
    }

    @Override
    public boolean isSurfaceSupportLockCanvas() {
        return true;
    }

    /**
     * Immutable holder for one set of diagnostic scores with their decision and reasons.
     */
    public static final class DiagScore {
        public final int userScore;
        public final int cdnScore;
        public final int dnsScore;
        public final String decision;
        public final String reasons;

        public DiagScore(int userScore, int cdnScore,
                         int dnsScore, String decision, String reasons) {
            this.userScore = userScore;
            this.cdnScore = cdnScore;
            this.dnsScore = dnsScore;
            this.decision = decision;
            this.reasons = reasons;
        }
    }
}
