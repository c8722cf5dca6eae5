package com.shuyu.gsyvideoplayer.player;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import com.shuyu.gsyvideoplayer.model.VideoComplexityInfo;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utilcode.util.ToastUtils;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {
    private static volatile String lastSelectedCodecName = "";
    private final String TAG = "IjkPlayerManager";
    private long lastEventHandlerLogTime = 0;

    private volatile IjkMediaPlayer mediaPlayer;
    private volatile Surface surface;
    private StutterMonitor stutterMonitor;
    private volatile boolean isPlayerReleased; //标识播放器是否已释放
    private final AtomicLong runtimeOutputEpoch = new AtomicLong();
    /**
     * Starts at -1, which the epoch counter (starting at 0) never holds, so the first runtime
     * sample always calls onOutputInterrupted once.
     */
    private long sampledRuntimeOutputEpoch = -1L;
    private final VideoComplexityInfo videoComplexityInfo = new VideoComplexityInfo();
    private long audioRenderStartMs = 0;
    private long videoRenderStartMs = 0;
    private int lastVideoSizeWidth = 0;
    private int lastVideoSizeHeight = 0;
    private long lastVideoSizeChangeMs = 0;
    private volatile long lastDecoderFallbackMs = 0L;
    private volatile boolean decoderFallbackTriggered = false;
    private volatile boolean audioVideoFailureReported = false;
    private volatile boolean seekInProgress = false;

    /**
     * All monitor runnables are posted to the main looper, so their plain counters and timestamps
     * are read and written on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BlackScreenStartupTracker blackScreenStartupTracker = new BlackScreenStartupTracker();
    private int lowDecodeSampleCount = 0;
    private int dropFrameSampleCount = 0;
    private long lastDecodeToastMs = 0L;
    private long lastDecodePositionMs = 0L;
    private long lastDecodeCheckTimeMs = 0L;
    private boolean decodeStallMonitorEnabled = false;
    private long lastPerfStatLogMs = 0L;
    private boolean stutterLogEnabled = true;
    private boolean hlsRequestLogEnabled = false;
    private int freezeThresholdMs = 500;
    private boolean stutterToastEnabled = false;
    private boolean stutterMonitorEnabled = true;
    private boolean stutterMonitorSuppressed = false;

    private boolean adaptiveNetworkEnabled = true;
    private final List<Long> bufferEvents = new LinkedList<>();
    private NetworkQuality currentNetworkQuality = NetworkQuality.MODERATE;
    private NetworkQuality lastAppliedQuality = null;
    private boolean isHlsSource = false;
    private int lastQualityScore = -1;
    private long lastQualityScoreMs = 0L;
    private long lastQualityScoreLogMs = 0L;
    private int lastRecentBufferCount = 0;
    private int deviceLevel = -1;
    private int memoryLevel = -1;
    private boolean lowMemoryDevice = false;
    private boolean lowMemoryOptEnabled = false;
    private boolean lowMemoryBufferEnabled = false;
    private boolean lowMemoryLogReduceEnabled = false;
    private boolean lowMemoryDiagWhitelistEnabled = false;
    private boolean soundTouchEnabled = false;
    private boolean firstFrameLogged = false;
    private int baseBufferTimeoutMs = -1;
    private int lastAppliedTimeoutMs = -1;
    private int adaptiveBufferCount = 0;
    private long lastBandwidthKbps = -1L;
    private volatile long lastDiagScoreLogMs = 0L;
    private volatile long lastSegmentSpeedKbps = -1L;
    private volatile int lastSegmentHttpCode = -1;
    private volatile long lastSegmentReadTimeMs = -1L;
    private volatile long lastSegmentBytes = -1L;
    private volatile String lastSegmentHost = "-";
    private volatile String lastSegmentNode = "-";
    private volatile String lastSegmentOrigin = "-";
    private volatile String currentHttpDnsCandidateIp = "-";
    private volatile boolean cdnNodeBindingLogged = false;
    private volatile long lastSegmentUpdateMs = 0L;
    private volatile long lastResolveMs = -1L;
    private volatile String lastResolveSource = "-";
    private volatile String lastIpSource = "-";
    private volatile long lastHlsSampleLogMs = 0L;
    private volatile long hlsSegmentTotalCount = 0L;
    private volatile long hlsSegmentFailCount = 0L;
    // M3U8/TS响应特征采样
    private volatile long lastM3u8SampleLogMs = 0L;
    private volatile String lastM3u8SampleUrl = "";
    public final AtomicLong pendingSeekTarget = new AtomicLong(-1L);
    public enum NetworkQuality {
        EXCELLENT, GOOD, MODERATE, POOR
    }

    private final Map<String, Long> remoteOptionOverrides = new ConcurrentHashMap<>();
    /**
     * Clears seekInProgress before the release check, so the flag is reset even after release. The
     * stutter monitor restarts only while the player is alive and monitoring is enabled.
     */
    private final Runnable resumeStutterAfterSeek = new Runnable() {
        @Override
        public void run() {
            seekInProgress = false;
            if (isPlayerReleased) return;
            if (stutterMonitorEnabled && stutterMonitor != null) {
                stutterMonitor.start();
            }
        }
    };

    /**
     * Polls once a second while audio has started and video has not rendered. Once that condition
     * fails, it stops without posting again.
     */
    private final Runnable videoRenderTimeout = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && !isPlayerReleased) {
                if (blackScreenStartupTracker.hasAudioStarted() && !blackScreenStartupTracker.hasVideoRendered()) {
                    refreshVideoTrackState();
                    long nowRealtime = SystemClock.elapsedRealtime();
                    long currentPosition = getSafeCurrentPosition();
                    boolean track = isSafePlaying();
                    BlackScreenStartupTracker.State state = blackScreenStartupTracker.onPlaybackSample(nowRealtime, currentPosition, track);
                    if (state == BlackScreenStartupTracker.State.SOFT_WARN) {
                        LogUtils.w("IjkPlayerManager", "音频已开始 5 秒但视频仍未渲染，进入软告警观察");
                        if (Debuger.shouldLogPlayDiag()) {
                            logDiag("event=video_render_soft_warn|ts=" + System.currentTimeMillis()
                                    + "|sid=" + diagSid()
                                    + "|active_ms=" + blackScreenStartupTracker.getAccumulatedActiveMs()
                                    + "|pos_ms=" + currentPosition
                                    + "|player=" + getClass().getSimpleName()
                                    + "|hw=" + (GSYVideoType.isMediaCodec() ? 1 : 0));
                        }
                    }
                    // Every state short of HARD_TIMEOUT, SOFT_WARN included, keeps polling once a
                    // second. Only a hard timeout reaches the checks below.
                    if (state != BlackScreenStartupTracker.State.HARD_TIMEOUT) {
                        scheduleVideoRenderTimeoutMonitor(1000L);
                        return;
                    }
                    // With the watchdog switch off, this monitor stops here and is not posted
                    // again.
                    if (!isAudioVideoWatchdogEnabled()) {
                        LogUtils.w("IjkPlayerManager", "音频超时达到有声无画起播阈值，但看门狗开关已关闭，跳过报错处理");
                        return;
                    }
                    // A hard timeout is not reported while no video track is known. Polling
                    // continues so a track found later can still be judged.
                    if (!blackScreenStartupTracker.hasVideoTrack()) {
                        scheduleVideoRenderTimeoutMonitor(1000L);
                        return;
                    }
                    long renderAgeMs = getVideoSizeAgeMs(nowRealtime);
                    String selectedCodec = getLastSelectedCodecName();
                    // The stage is 402 once video decoding has begun and 406 before that.
                    int stage = blackScreenStartupTracker.hasVideoDecodeStarted() ? 402 : 406;
                    LogUtils.e("IjkPlayerManager", "音频已开始达到有声无画起播阈值且视频仍未渲染，确认有声无画" +
                            ", posMs=" + currentPosition +
                            ", activeMs=" + blackScreenStartupTracker.getAccumulatedActiveMs() +
                            ", playing=" + track +
                            ", videoSize=" + formatLastVideoSize() +
                            ", videoSizeAgeMs=" + renderAgeMs +
                            ", hw=" + (GSYVideoType.isMediaCodec() ? 1 : 0) +
                            ", codec=" + selectedCodec +
                            ", stage=" + stage);
                    if (Debuger.shouldLogPlayDiag()) {
                        logDiag("event=av_no_picture_detected|ts=" + System.currentTimeMillis()
                                + "|sid=" + diagSid()
                                + "|stage=" + stage
                                + "|audio_started=1"
                                + "|video_track=1"
                                + "|video_decode_started=" + (blackScreenStartupTracker.hasVideoDecodeStarted() ? 1 : 0)
                                + "|active_ms=" + blackScreenStartupTracker.getAccumulatedActiveMs()
                                + "|pos_ms=" + currentPosition
                                + "|video_size=" + formatLastVideoSize()
                                + "|video_size_age_ms=" + renderAgeMs
                                + "|codec=" + selectedCodec
                                + "|url_host=" + safeDiagValue(extractHostFromUrl(getSafeDataSource())));
                    }
                    reportAudioVideoFailure(stage, "startup");
                }
            }
        }
    };

    private final Runnable audioVideoRuntimeWatchdog = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || isPlayerReleased) {
                return;
            }
            if (!blackScreenStartupTracker.hasVideoRendered()) {
                return;
            }
            if (!isAudioVideoWatchdogEnabled()) {
                return;
            }
            refreshVideoTrackState();
            long nowRealtime = SystemClock.elapsedRealtime();
            long currentPosition = getSafeCurrentPosition();
            long outputEpoch = runtimeOutputEpoch.get();
            // Any change of the epoch since the previous sample resets the tracker only once,
            // however many times the epoch moved between two one-second samples.
            if (outputEpoch != sampledRuntimeOutputEpoch) {
                blackScreenStartupTracker.onOutputInterrupted();
                sampledRuntimeOutputEpoch = outputEpoch;
            }
            long outputFrameCount = getSafeVideoOutputFrameCount();
            // The playing flag is true only when the player reports playing and the surface exists
            // and is valid, so samples without a usable surface are passed as not playing.
            BlackScreenStartupTracker.RuntimeState runtimeState = blackScreenStartupTracker.onRuntimeSample(
                    nowRealtime,
                    currentPosition,
                    isSafePlaying() && surface != null && surface.isValid(),
                    seekInProgress,
                    outputFrameCount
            );
            // A hard failure is reported once and ends the watchdog. Every other state posts it
            // again after one second.
            if (runtimeState == BlackScreenStartupTracker.RuntimeState.HARD_FAILURE) {
                LogUtils.e("IjkPlayerManager", "播放进度推进但成功视频提交计数持续不变超时，确认播放中有声无画"
                        + ", posMs=" + currentPosition
                        + ", stallMs=" + blackScreenStartupTracker.getAccumulatedRuntimeStallMs()
                        + ", output_count=" + outputFrameCount
                        + ", video_size=" + formatLastVideoSize());
                if (Debuger.shouldLogPlayDiag()) {
                    logDiag("event=av_no_picture_detected|ts=" + System.currentTimeMillis()
                            + "|sid=" + diagSid()
                            + "|stage=" + 99001
                            + "|pos_ms=" + currentPosition
                            + "|stall_ms=" + blackScreenStartupTracker.getAccumulatedRuntimeStallMs()
                            + "|output_count=" + outputFrameCount
                            + "|video_size=" + formatLastVideoSize()
                            + "|url_host=" + safeDiagValue(extractHostFromUrl(getSafeDataSource())));
                }
                reportAudioVideoFailure(99001, "runtime");
                return;
            }
            mainHandler.postDelayed(this, 1000);
        }
    };

    private final Runnable decodeStallMonitor = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || isPlayerReleased) {
                return;
            }
            if (!decodeStallMonitorEnabled) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            long position = mediaPlayer.getCurrentPosition();// 获取当前播放位置
            // Until video rendering has started, only the baseline time and position are refreshed
            // every 3 seconds, so the first real comparison starts from a current position.
            if (videoRenderStartMs == 0) {
                lastDecodeCheckTimeMs = now;// 更新上次检查时间
                lastDecodePositionMs = position;
                mainHandler.postDelayed(this, 3000);
                return;
            }
            // While paused, only the low-decode count is cleared. The drop-frame count is kept.
            if (!mediaPlayer.isPlaying()) {// 如果播放器未在播放，重置计数后继续采样
                lowDecodeSampleCount = 0;
                lastDecodeCheckTimeMs = now;
                lastDecodePositionMs = position;
                mainHandler.postDelayed(this, 3000);
                return;
            }
            float decodeFps = mediaPlayer.getVideoDecodeFramesPerSecond();// 获取解码帧率 vdps
            float outputFps = mediaPlayer.getVideoOutputFramesPerSecond();// 获取输出帧率 fdps
            float fpsGap = decodeFps - outputFps;
            boolean decodeLow = decodeFps > 0 && decodeFps < 5 && outputFps >= 0 && outputFps < 5;// 判断解码卡顿
            // True when the position moved less than 400 ms since the previous check, which also
            // holds for a backward jump. It needs an earlier check time.
            boolean progressFast = lastDecodeCheckTimeMs > 0 && position - lastDecodePositionMs < 400;
            // An advance of more than 1500 ms clears both counters before this sample is counted.
            if (!progressFast && position - lastDecodePositionMs > 1500) {
                lowDecodeSampleCount = 0;
                dropFrameSampleCount = 0;
            }
            if (decodeLow && progressFast) {
                lowDecodeSampleCount++;
            } else {
                lowDecodeSampleCount = 0;
            }
            // The drop-frame count rises when the gap exceeds 8 fps with decoding at 5 fps or
            // more, and otherwise falls by one. A single good sample therefore does not wipe it
            // out.
            if (fpsGap > 8 && decodeFps >= 5) {// 判断丢帧严重
                dropFrameSampleCount++;
            } else if (dropFrameSampleCount > 0) {
                dropFrameSampleCount--;
            }
            // Three consecutive low-decode samples, about 9 s at the 3 s interval, or a net three
            // drop-frame samples, make the toast eligible. After it is shown, both counters
            // restart.
            boolean freqReady = lowDecodeSampleCount >= 3 || dropFrameSampleCount >= 3;
            // At least 20 s must pass between decode toasts.
            boolean cooldownReady = now - lastDecodeToastMs > 20000;
            if (freqReady && cooldownReady) {// 如果满足卡顿检测条件
                ToastUtils.showShort("当前解码卡顿，可尝试切换解码方式或反馈问题");
                lastDecodeToastMs = now;
                lowDecodeSampleCount = 0;
                dropFrameSampleCount = 0;
            }
            lastDecodeCheckTimeMs = now;
            lastDecodePositionMs = position;
            mainHandler.postDelayed(this, 3000);
        }
    };
    private long firstError12005Time = 0; // 首次出现 12005 错误的时间
    private volatile boolean audioStreamInfoInvalidReported = false;
    private volatile boolean audioRenderingStarted = false;

    /**
     * 播放状态和网络质量的采样监控，进行质量评分，应用自适应策略。
     */
    private final Runnable networkMonitor = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || isPlayerReleased) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            int recentBufferCount = pruneBufferEvents(now);
            long tcpSpeedBps = 0L;
            try {
                long tcpSpeed = mediaPlayer.getTcpSpeed(); // bytes/second
                if (tcpSpeed > 0) {
                    // Converts bytes per second into the unit kept in lastBandwidthKbps by
                    // multiplying by 8 and dividing by 1024, so 128000 bytes/s becomes 1000. A
                    // zero, negative or failed reading leaves the sample at 0, and
                    // lastBandwidthKbps then keeps its previous value.
                    tcpSpeedBps = tcpSpeed * 8 / 1024;
                }
            } catch (Exception ignored) {
            }
            // The sample is forwarded on every tick. Quality scoring runs only when adaptive
            // networking is enabled.
            notifyNetworkSample(tcpSpeedBps, recentBufferCount, now);
            if (tcpSpeedBps > 0) {
                lastBandwidthKbps = tcpSpeedBps;
            }
            if (adaptiveNetworkEnabled) {
                updateQualityScore(tcpSpeedBps, recentBufferCount, now);
            }
            // Posts itself every 2 s until the player is null or released.
            mainHandler.postDelayed(this, 2000);
        }
    };

    public IjkPlayerManager() {
    }

    /**
     * Puts a comma only between items, so adding "a" and then "b" gives "a,b".
     */
    private void appendReason(StringBuilder reason, String item) {
        if (reason.length() > 0) {
            reason.append(',');
        }
        reason.append(item);
    }

}
