/*
 * Wraps an ijkplayer IjkMediaPlayer behind the shared player-manager interface. initVideoPlayer
 * builds one native player per session and applies startup, device, remote-JSON and adaptive
 * options to it. It also chooses a MediaCodec decoder, sets the data source and installs
 * listeners. Player info callbacks drive shared state: buffering and bandwidth reports feed a
 * network quality score that retunes buffer options and the manager timeout, and audio/video
 * render events feed a BlackScreenStartupTracker that main-thread watchdog runnables poll to
 * report audio-without-picture errors. Native HLS segment messages update per-segment diagnostics
 * for PLAY_DIAG logs. Playback controls are synchronized on the instance and return early once
 * isPlayerReleased is set; seeks run on a single background thread that applies only the newest
 * target.
 */
package com.shuyu.gsyvideoplayer.player;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.blankj.utilcode.util.LogUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoComplexityInfo;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.RawDataSourceProvider;
import com.veldato.common.crash.PlaybackCrashContext;
import com.veldato.common.utilcode.DevicesInfoUtils;
import com.veldato.common.utilcode.util.ToastUtils;
import com.veldato.common.utils.SpUtils;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.listener.IjkAllNativeLogListener;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Implementing PlayerEventForwarder lets the info and video-size listeners installed in
 * initVideoPlayer route into onInfoFromBaseManager and onVideoSizeChangedFromBaseManager on this
 * same instance.
 */
public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {

    /**
     * Keys come from buildOptionKey ("category|key") and values are already raised by
     * normalizeSafeOptionValue. Only applyOptionsFromJson fills the map.
     * setOptionRespectRemotePriority and reapplyRemoteOptionIfPresent use it so that remote values
     * win over locally computed ones. The map is cleared at init, on each JSON parse, on release
     * and on reset, so overrides never outlive a session.
     */
    private final Map<String, Long> remoteOptionOverrides = new ConcurrentHashMap<>();

    /**
     * Checks only the shape of the text: four dot-separated groups of one to three digits.
     * isIpLike adds the IPv6 case separately.
     */
    private static final Pattern IPV4_PATTERN = Pattern.compile("^(\\d{1,3}\\.){3}\\d{1,3}$");
    /**
     * Captures an http or https URL up to whitespace or a quote, so that sanitizeM3u8Line can
     * strip the query string from each URL embedded in a playlist line.
     */
    private static final Pattern HTTP_URL_PATTERN = Pattern.compile("(https?://[^\\s\"']+)");

    /**
     * A static single-thread pool shared by every instance. Playlist sample requests therefore run
     * one at a time, off the thread that delivered the native segment message.
     */
    private static final ExecutorService M3U8_SAMPLE_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * A static single thread named by newSeekThread. Seek tasks from every instance run in
     * submission order on it, never on the caller's thread.
     */
    private static final ExecutorService SEEK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> newSeekThread(runnable));

    private static final long SEEK_RESUME_DELAY_MS = 1500;
    /**
     * Incremented by pause, seekTo, showDisplay and releaseSurface. audioVideoRuntimeWatchdog
     * compares it with sampledRuntimeOutputEpoch to learn that video output was interrupted since
     * its last sample.
     */
    private final AtomicLong runtimeOutputEpoch = new AtomicLong();
    /**
     * Starts at -1 while the epoch starts at 0, so the first run of the runtime watchdog always
     * calls onOutputInterrupted once before it begins sampling.
     */
    private long sampledRuntimeOutputEpoch = -1L;
    private static final String TAG = "IjkPlayerManager";

    private static final String OPTION_ANALYZEDURATION = "analyzeduration";
    private static final String OPTION_FIND_STREAM_INFO = "find_stream_info";
    private static final String OPTION_FRAMEDROP = "framedrop";
    private static final String OPTION_MAX_BUFFER_SIZE = "max-buffer-size";
    private static final String OPTION_PACKET_BUFFERING = "packet-buffering";
    private static final String OPTION_PROBESIZE = "probesize";
    private static final String OPTION_RECONNECT = "reconnect";
    private static final String OPTION_SKIP_FRAME = "skip_frame";
    private static final int DEFAULT_VIDEO_BITRATE_KBPS = 3000;
    private static final String OPTION_MEDIACODEC_SYNC = "mediacodec-sync";
    /**
     * 开启 MediaCodec 对分辨率变化的处理。
     */
    public static final String OPTION_MEDIACODEC_HANDLE_RESOLUTION_CHANGE = "mediacodec-handle-resolution-change";
    /**
     * Preference name that applyOptionsFromJson writes as "1" or "0". isAudioVideoWatchdogEnabled
     * reads it, and a missing value counts as off.
     */
    public static final String KEY_AV_NO_PICTURE_WATCHDOG_ENABLE = "player_av_no_picture_watchdog_enable";
    /**
     * Low-memory preference switches read by refreshLowMemoryConfig. Each defaults to true, and
     * the three sub-switches only count while this master switch is on.
     */
    private static final String KEY_LOWMEM_OPT_ENABLE = "player_lowmem_opt_enable";
    private static final String KEY_LOWMEM_BUFFER_TIME_ENABLE = "player_lowmem_buffer_time_enable";
    private static final String KEY_LOWMEM_LOG_REDUCE_ENABLE = "player_lowmem_log_reduce_enable";
    private static final String KEY_LOWMEM_DIAG_WHITELIST_ENABLE = "player_lowmem_diag_whitelist_enable";
    /**
     * Preference read by resolveAudioVideoStartupTimeoutMs. The value may be a plain number of
     * seconds or a small JSON object. Empty or unparseable text falls back to the 25 second
     * default below.
     */
    private static final String KEY_AV_NO_PICTURE_STARTUP_TIMEOUT_SEC = "player_av_no_picture_startup_timeout_sec";
    private static final long DEFAULT_AV_NO_PICTURE_STARTUP_TIMEOUT_SEC = 25L;
    /** 每毫秒对应的微秒数 */
    public static final long NATIVE_READ_TIME_US_PER_MS = 1000L;
    /**
     * Stage values sent as the extra argument of onError with code 11032. 406 means video decoding
     * never started, 402 means decoding started but no frame rendered, and 99001 means output
     * stalled after rendering had begun.
     */
    public static final int ERROR_STAGE_VIDEO_DECODE = 406;
    public static final int ERROR_STAGE_VIDEO_RENDER = 402;
    public static final int ERROR_STAGE_VIDEO_CALLBACK = 99001;
    /**
     * Error codes passed to GSYVideoManager.onError: 11031 comes from
     * maybeReportAudioStreamInfoInvalid and 11032 from reportAudioVideoFailure.
     */
    public static final int ERROR_AUDIO_STREAM_INFO_INVALID = 11031;
    public static final int ERROR_AUDIO_VIDEO_NO_PICTURE = 11032;
    /**
     * Timing constants for the monitors. Several runnables below write the same numbers inline
     * rather than naming these constants.
     */
    private static final long AUDIO_VIDEO_RUNTIME_MONITOR_INTERVAL_MS = 1000L;
    private static final long NETWORK_SAMPLE_INTERVAL_MS = 2000L;
    private static final long CODEC_LOG_INTERVAL_MS = 30000L;
    private static final long EVENT_LOG_INTERVAL_MS = 30000L;
    private static final long DIAG_SCORE_LOG_INTERVAL_MS = 10000L;
    private static final long DECODER_FALLBACK_COOLDOWN_MS = 30000L;
    private static final long QUALITY_SCORE_APPLY_MIN_INTERVAL_MS = 3000L;
    private static final int QUALITY_SCORE_APPLY_THRESHOLD = 8;
    private static final long QUALITY_SCORE_LOG_INTERVAL_MS = 5000L;
    private static final long BUFFER_EVENT_WINDOW_MS = 15000L;
    /**
     * Thresholds of decodeStallMonitor: three consecutive qualifying samples, decode below 5 fps
     * or a decode-minus-output gap above 8 fps, checked every 3 s, with at most one toast per 20
     * s.
     */
    private static final int DECODE_STALL_CONSECUTIVE_LIMIT = 3;
    private static final float FRAME_GAP_DROP_THRESHOLD = 8.0f;
    private static final float DECODE_STALL_FPS_THRESHOLD = 5.0f;
    private static final int FRAME_GAP_CONSECUTIVE_LIMIT = 3;
    private static final long DECODE_STALL_CHECK_INTERVAL_MS = 3_000L;
    private static final long DECODE_TOAST_COOLDOWN_MS = 20_000L;
    private static final String KEY_HTTPDNS_SOURCE = "PLAYER_HTTPDNS_SOURCE";
    private static final String KEY_HTTPDNS_RESOLVE_MS = "PLAYER_HTTPDNS_RESOLVE_MS";
    private static final String KEY_ADAPTIVE_NETWORK_ENABLED = "adaptive_network_enabled";
    private static final String KEY_STUTTER_MONITOR_ENABLED = "stutter_monitor_enabled";
    private static final String KEY_STUTTER_TOAST_ENABLED = "stutter_toast_enabled";
    private static final String KEY_STUTTER_LOG_ENABLED = "stutter_log_enabled";
    private static final String KEY_HLS_REQUEST_LOG_ENABLED = "hls_request_log_enabled";
    private static final String KEY_STUTTER_FREEZE_THRESHOLD_MS = "stutter_freeze_threshold_ms";
    private static final String KEY_DECODE_STALL_MONITOR_ENABLED = "decode_stall_monitor_enabled";
    private static final String DIAG_TAG = "PLAY_DIAG";
    private static final long HLS_LOG_SAMPLE_INTERVAL_MS = 2000L;
    private static final int M3U8_SAMPLE_MAX_LINES = 3;
    private static final int M3U8_SAMPLE_MAX_LEN = 180;
    private static final int M3U8_SAMPLE_SCAN_LINES = 12;
    private static final long M3U8_SAMPLE_INTERVAL_MS = 30_000L;
    /**
     * HLS startup values are lower than the VOD minimums. clampProbeSize and clampAnalyzeDuration
     * raise anything below 4 MiB or 12 s up to these VOD floors.
     */
    private static final long HLS_STARTUP_PROBE_SIZE = 1 * 1024 * 1024L;
    private static final long HLS_STARTUP_ANALYZE_DURATION_US = 5_000_000L;
    private static final long MIN_VOD_PROBE_SIZE_BYTES = 4 * 1024 * 1024L;
    private static final long MIN_VOD_ANALYZE_DURATION_US = 12_000_000L;
    /**
     * Range in buffered seconds for resolveLowMemoryBufferBytes, which converts each second into
     * 375,000 bytes.
     */
    private static final int LOW_MEM_BUFFER_MIN_SECONDS = 6;
    private static final int LOW_MEM_BUFFER_MAX_SECONDS = 10;
    /**
     * Event names that logDiag still emits while the low-memory diagnostic whitelist is on.
     * extractDiagEvent takes the name from the "event=" prefix of each message.
     */
    private static final Set<String> LOW_MEM_DIAG_WHITELIST = new HashSet<>(Arrays.asList(
            "player_init",
            "first_frame",
            "segment_request_fail",
            "http_403",
            "http_404",
            "segment_redirect",
            "m3u8_sample_fail",
            "video_size_before_first_frame",
            "decoder_fallback"
    ));
    /**
     * elapsedRealtime of the last video-size callback. 0 means none this session, and
     * getVideoSizeAgeMs then returns -1.
     */
    private long lastVideoSizeChangeMs = 0;
    /**
     * Consecutive-sample counters kept by decodeStallMonitor. They are reset by
     * stopDecodeStallMonitor and after each toast.
     */
    private int lowDecodeSampleCount = 0;
    private int dropFrameSampleCount = 0;
    private long lastDecodeToastMs = 0L;
    private long lastDecodePositionMs = 0L;
    private boolean firstFrameLogged = false;
    /**
     * Shared by both watchdog runnables, the info callbacks and the native event handler. It is
     * reset at init, release and reset, so its state always belongs to the current session.
     */
    private final BlackScreenStartupTracker blackScreenStartupTracker = new BlackScreenStartupTracker();
    private long lastDecodeCheckTimeMs = 0L;
    /**
     * Static so that codec summary logging is de-duplicated across all instances by
     * shouldLogCodecSummary.
     */
    private static boolean lastCodecLogHardwareOnly = false;
    /**
     * Passed to IjkMediaPlayer.native_setLogLevel during each initVideoPlayer. Changing it affects
     * only players initialised afterwards.
     */
    private static int logLevel = 5;
    private List<VideoOptionModel> optionModelList;
    /**
     * When set before initVideoPlayer, the native player is constructed with this loader.
     * Otherwise the default constructor is used.
     */
    private static IjkLibLoader ijkLibLoader;
    /**
     * Written by the codec-select callback and read by the watchdog log lines. It is static and
     * volatile, so it always holds the last choice made by any instance.
     */
    private static volatile String lastSelectedCodecName = "";
    private static String lastCodecLogName = "";
    /**
     * One timestamp gates both the generic native-message log and the hls_segment_stat diagnostic.
     * Either one printing delays the other for 30 s.
     */
    private long lastEventHandlerLogTime = 0;
    /**
     * Set when info 10002 (audio rendering start) arrives. maybeReportAudioStreamInfoInvalid only
     * acts before it is set.
     */
    private volatile boolean audioRenderingStarted = false;
    private final VideoComplexityInfo videoComplexityInfo = new VideoComplexityInfo();
    /**
     * 0 until the first video-rendering info (what 3). decodeStallMonitor and
     * onVideoSizeChangedFromBaseManager both treat 0 as "no frame shown yet".
     */
    private long videoRenderStartMs = 0;
    private volatile boolean decoderFallbackTriggered = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by seekTo 1500 ms after each seek. seekInProgress is cleared before the release
     * check, so the flag also drops on a released player; the stutter monitor restarts only when
     * it is enabled and the player is live.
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
     * True from seekTo until resumeStutterAfterSeek runs or a seek-related info code (10008,
     * 10009, 10100) arrives. It is passed to onRuntimeSample on every watchdog tick.
     */
    private volatile boolean seekInProgress = false;
    /**
     * -1 means no pending seek. seekTo writes the target here, and the seek thread consumes it
     * with getAndSet, so only the newest value is ever applied.
     */
    public final AtomicLong pendingSeekTarget = new AtomicLong(-1L);
    /**
     * Once-per-session latches. They are cleared at init (and the failure flag also on release and
     * reset), so each error code is reported at most once per session.
     */
    private volatile boolean audioStreamInfoInvalidReported = false;
    private volatile boolean audioVideoFailureReported = false;
    private long audioRenderStartMs = 0;
    private int lastVideoSizeWidth = 0;
    private int lastVideoSizeHeight = 0;

    /**
     * Startup watchdog. It is armed one second after audio starts and re-armed every second until
     * the first video frame or a hard timeout. Each run feeds position and playing state to the
     * tracker, which returns NONE, SOFT_WARN or HARD_TIMEOUT.
     */
    private final Runnable videoRenderTimeout = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && !isPlayerReleased) {
                // Acts only in the window after audio has started and before any frame has
                // rendered. In any other state the runnable ends without re-arming itself.
                if (blackScreenStartupTracker.hasAudioStarted() && !blackScreenStartupTracker.hasVideoRendered()) {
                    // The track list is re-queried until a video track is seen, because it may not
                    // be known yet at the moment audio starts.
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
                    // Anything short of a hard timeout only schedules the next poll, so a soft
                    // warning never reports an error by itself.
                    if (state != BlackScreenStartupTracker.State.HARD_TIMEOUT) {
                        scheduleVideoRenderTimeoutMonitor(1000L);
                        return;
                    }
                    // With the watchdog preference off, the runnable stops re-arming. Later
                    // buffering-end or video-size callbacks can still schedule it again.
                    if (!isAudioVideoWatchdogEnabled()) {
                        LogUtils.w("IjkPlayerManager", "音频超时达到有声无画起播阈值，但看门狗开关已关闭，跳过报错处理");
                        return;
                    }
                    // Without a confirmed video track, polling continues instead of reporting, so
                    // an audio-only stream is not flagged as missing its picture.
                    if (!blackScreenStartupTracker.hasVideoTrack()) {
                        scheduleVideoRenderTimeoutMonitor(1000L);
                        return;
                    }
                    long renderAgeMs = getVideoSizeAgeMs(nowRealtime);
                    String selectedCodec = getLastSelectedCodecName();
                    // Stage 402 is reported if video decoding had started (native message 10004),
                    // otherwise 406, matching ERROR_STAGE_VIDEO_RENDER and
                    // ERROR_STAGE_VIDEO_DECODE.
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
                    // No reschedule follows, and reportAudioVideoFailure latches, so a session
                    // produces at most one startup report.
                    reportAudioVideoFailure(stage, "startup");
                }
            }
        }
    };

    /**
     * Runtime watchdog. It is posted one second after the first video frame when the watchdog
     * preference is on, then reposts itself every second. It stops for good once the tracker
     * reports HARD_FAILURE, or once the player is gone or not yet rendering.
     */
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
            // A changed epoch means a pause, seek or surface change happened since the last tick.
            // The tracker is told once per change, before the new sample is fed to it.
            long outputEpoch = runtimeOutputEpoch.get();
            if (outputEpoch != sampledRuntimeOutputEpoch) {
                blackScreenStartupTracker.onOutputInterrupted();
                sampledRuntimeOutputEpoch = outputEpoch;
            }
            // Reads the native count of video frames submitted for output. It returns -1 when no
            // player exists or the read throws.
            long outputFrameCount = getSafeVideoOutputFrameCount();
            // The "actively playing" argument is true only when the player reports playing and a
            // valid surface is attached. With no surface, frozen output is not counted as a
            // playback sample.
            BlackScreenStartupTracker.RuntimeState runtimeState = blackScreenStartupTracker.onRuntimeSample(
                    nowRealtime,
                    currentPosition,
                    isSafePlaying() && surface != null && surface.isValid(),
                    seekInProgress,
                    outputFrameCount
            );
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
                // Uses stage 99001 (ERROR_STAGE_VIDEO_CALLBACK). The return skips the repost, so
                // runtime detection stops after one report.
                reportAudioVideoFailure(99001, "runtime");
                return;
            }
            mainHandler.postDelayed(this, 1000);
        }
    };
    private long lastPerfStatLogMs = 0L;

    /**
     * Volatile because the seek thread and native callbacks read it while main-thread calls
     * replace it. release sets it to null before releasing the old instance.
     */
    private volatile IjkMediaPlayer mediaPlayer;
    /**
     * Last surface handed to showDisplay, kept even when it was invalid and never attached. The
     * runtime watchdog checks its validity on every tick.
     */
    private volatile Surface surface;
    /**
     * Set at init from the below-1-GB memory check. The four flags after it only take effect while
     * this is true, through the isLowMemory*Enabled helpers.
     */
    private boolean lowMemoryDevice = false;
    private boolean lowMemoryOptEnabled = false;
    private boolean lowMemoryBufferEnabled = false;
    private boolean lowMemoryLogReduceEnabled = false;
    private boolean lowMemoryDiagWhitelistEnabled = false;
    /**
     * Timeout last pushed to GSYVideoManager by this instance. -1 after init forces the first
     * computed value through.
     */
    private int lastAppliedTimeoutMs = -1;

    /**
     * Set by release and reset and cleared only by initVideoPlayer. Nearly every public call and
     * runnable returns early while it is true.
     */
    private volatile boolean isPlayerReleased = false;
    /**
     * -1 until initVideoPlayer has a context. At -1, isLowEndPlaybackDevice and the buffer-size
     * helpers fall through to their higher-end branches.
     */
    private int deviceLevel = -1;
    private int memoryLevel = -1;
    private OnStutterListener stutterListener;
    private StutterMonitor stutterMonitor;
    private volatile OnNetworkQualityListener networkQualityListener;
    private Context appContext;

    /**
     * 播放状态和网络质量的采样监控，进行质量评分，应用自适应策略。
     */
    private final Runnable networkMonitor = new Runnable() {
        // Polls every 2 s while a network-quality listener is set. Each run drops buffering events
        // older than 15 s, reads the TCP speed, notifies the listener and, when adaptive
        // networking is on, re-scores and re-tunes the buffer options.
        @Override
        public void run() {
            if (mediaPlayer == null || isPlayerReleased) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            int recentBufferCount = pruneBufferEvents(now);
            long tcpSpeedBps = 0L;
            try {
                // A failure to read the speed leaves tcpSpeedBps at 0, which the scoring treats as
                // "no measurement" rather than zero bandwidth.
                long tcpSpeed = mediaPlayer.getTcpSpeed(); // bytes/second
                if (tcpSpeed > 0) {
                    // Converts bytes per second into kilobits per second with 1024 as the kilo.
                    // For example, 250,000 B/s × 8 / 1024 = 1953 kbps.
                    tcpSpeedBps = tcpSpeed * 8 / 1024;
                }
            } catch (Exception ignored) {
            }
            notifyNetworkSample(tcpSpeedBps, recentBufferCount, now);
            // A zero sample leaves lastBandwidthKbps untouched, so updateQualityScore keeps
            // scoring with the last good measurement.
            if (tcpSpeedBps > 0) {
                lastBandwidthKbps = tcpSpeedBps;
            }
            if (adaptiveNetworkEnabled) {
                updateQualityScore(tcpSpeedBps, recentBufferCount, now);
            }
            // The repost keeps the loop alive until stopNetworkMonitor removes it, or until a run
            // finds the player missing or released.
            mainHandler.postDelayed(this, 2000);
        }
    };
    /**
     * Defaults that may be changed by remote JSON, by the public setters, or by
     * applyLowMemoryOverrides. A StutterMonitor created later receives the current log and toast
     * values.
     */
    private boolean stutterToastEnabled = false;
    private boolean stutterMonitorEnabled = true;
    private boolean stutterMonitorSuppressed = false;
    private boolean stutterLogEnabled = true;
    private boolean hlsRequestLogEnabled = false;
    private int freezeThresholdMs = 500;
    private boolean decodeStallMonitorEnabled = false;

    /**
     * Checks every 3 s after start or after the first frame, and shows a toast when decoding looks
     * stuck or drops many frames. It stops when the switch is off or the player is gone.
     */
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
            // Before the first rendered frame there is nothing to judge, so only the baseline
            // position and time are refreshed.
            if (videoRenderStartMs == 0) {
                lastDecodeCheckTimeMs = now;// 更新上次检查时间
                lastDecodePositionMs = position;
                mainHandler.postDelayed(this, 3000);
                return;
            }
            // While paused, the low-decode count restarts so that samples never span a pause. The
            // drop-frame count is left as it is.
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
            // Counts only when the decoder produces some frames but fewer than 5 per second and
            // output is also below 5 per second. A decode rate of exactly 0 never counts.
            boolean decodeLow = decodeFps > 0 && decodeFps < 5 && outputFps >= 0 && outputFps < 5;// 判断解码卡顿
            // True when playback advanced less than 400 ms over a check interval of about 3 s,
            // meaning the position is nearly frozen.
            boolean progressFast = lastDecodeCheckTimeMs > 0 && position - lastDecodePositionMs < 400;
            // When more than 1500 ms of media played since the last check, both counters restart
            // because playback is clearly progressing.
            if (!progressFast && position - lastDecodePositionMs > 1500) {
                lowDecodeSampleCount = 0;
                dropFrameSampleCount = 0;
            }
            if (decodeLow && progressFast) {
                lowDecodeSampleCount++;
            } else {
                lowDecodeSampleCount = 0;
            }
            // For example, decode 25 fps and output 12 fps gives a gap of 13 and counts. A good
            // sample lowers the count by one instead of clearing it, so isolated good samples do
            // not hide a mostly bad stretch.
            if (fpsGap > 8 && decodeFps >= 5) {// 判断丢帧严重
                dropFrameSampleCount++;
            } else if (dropFrameSampleCount > 0) {
                dropFrameSampleCount--;
            }
            // Three qualifying samples, about 9 s, are needed, and another toast waits at least 20
            // s after the last one. Both counters restart after a toast.
            boolean freqReady = lowDecodeSampleCount >= 3 || dropFrameSampleCount >= 3;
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
    /**
     * elapsedRealtime of each buffering-start (701), appended in order so the oldest is first.
     * pruneBufferEvents trims entries older than 15 s from the front.
     */
    private final List<Long> bufferEvents = new LinkedList<>();

    private boolean adaptiveNetworkEnabled = true;
    /**
     * Wall-clock time of the first unreported 12005 message. 0 means none. It is cleared after
     * reporting and on release.
     */
    private long firstError12005Time = 0; // 首次出现 12005 错误的时间
    private static final long VIDEO_RENDER_MONITOR_INTERVAL_MS = 1000L;
    /**
     * Latest quality class. It starts at MODERATE, is set from detectInitialNetworkQuality at
     * init, and is then updated by applySmartBufferStrategy.
     */
    private NetworkQuality currentNetworkQuality = NetworkQuality.MODERATE;
    /**
     * null after init, so the first applied quality is stored without logging a quality_change
     * event.
     */
    private NetworkQuality lastAppliedQuality = null;
    /**
     * Decided in initVideoPlayer by a ".m3u8" substring in the URL. It changes startup packet
     * buffering, score penalties and some audio-info checks.
     */
    private boolean isHlsSource = false;
    private int lastQualityScore = -1;
    private long lastQualityScoreMs = 0L;
    private long lastQualityScoreLogMs = 0L;
    private int lastRecentBufferCount = 0;
    /**
     * Pushed to the player as the "soundtouch" option in prepareAsync, so it only takes effect if
     * it is set before preparing.
     */
    private boolean soundTouchEnabled = false;
    /**
     * The manager timeout that adaptive timeouts scale from. initVideoPlayer derives it, and
     * updateTimeoutForQuality fetches it lazily if it is still unset.
     */
    private int baseBufferTimeoutMs = -1;
    // A new manager is made for every prepare, so the last adaptive timeout and its base are kept
    // across instances; a new session does not then take that timeout as its base.
    private static int lastAdaptiveTimeoutMs = -1;
    /**
     * For example, with a base of 15000 ms and a POOR session that set 50000 ms, the next init
     * reads 50000, matches lastAdaptiveTimeoutMs, and restores 15000 as its base.
     */
    private static int lastAdaptiveBaseTimeoutMs = -1;
    /**
     * Counts every buffering-start this session. It is only logged and never decays.
     */
    private int adaptiveBufferCount = 0;
    /**
     * Last positive bandwidth in kbps, from the TCP speed poll or from info 703. -1 means none
     * yet, which scores as a neutral 45.
     */
    private long lastBandwidthKbps = -1L;
    /**
     * Segment diagnostics are written only by the 99003 handler while PLAY_DIAG logging is on. -1
     * and "-" mean no segment has been recorded, and maybeLogDiagScore waits until at least one
     * segment metric is set.
     */
    private volatile long lastDiagScoreLogMs = 0L;
    private volatile long lastSegmentSpeedKbps = -1L;
    private volatile int lastSegmentHttpCode = -1;
    private volatile long lastSegmentReadTimeMs = -1L;
    private volatile long lastSegmentBytes = -1L;
    private volatile String lastSegmentHost = "-";
    private volatile String lastSegmentNode = "-";
    private volatile String lastSegmentOrigin = "-";
    /**
     * The initial URL host when it is an IP literal, else "-". It is compared with segment hosts
     * to log a one-time cdn_node_binding and to mark redirects.
     */
    private volatile String currentHttpDnsCandidateIp = "-";
    private volatile long lastResolveMs = -1L;
    private volatile String lastIpSource = "-";
    private volatile boolean cdnNodeBindingLogged = false;
    /**
     * Totals of HLS segment responses and of those isHlsSegmentFail rejected, used for the
     * fail_rate percentage in sampled logs.
     */
    private volatile long hlsSegmentTotalCount = 0L;
    private volatile long hlsSegmentFailCount = 0L;
    private volatile long lastSegmentUpdateMs = 0L;
    /**
     * Cleaned URL of the last playlist queued for sampling. With lastM3u8SampleLogMs it lets the
     * same playlist be sampled at most once per 30 s.
     */
    private volatile String lastM3u8SampleUrl = "";
    private volatile String lastResolveSource = "-";
    private volatile long lastHlsSampleLogMs = 0L;
    // M3U8/TS响应特征采样
    private volatile long lastM3u8SampleLogMs = 0L;
    private static long lastCodecLogTimeMs = 0L;
    private volatile long lastDecoderFallbackMs = 0L;
    private static final long CODEC_LOG_COOLDOWN_MS = 30_000L;
    private static final long DECODE_CHECK_INTERVAL_MS = 3000;
    private static final long HLS_SAMPLE_LOG_INTERVAL_MS = 2000;
    private static final long PERF_STAT_LOG_INTERVAL_MS = 15000L;
    private static final long SEEK_STUTTER_SUPPRESS_MS = 1500L;
    /** 网络质量等级 */
    public enum NetworkQuality {
        /**
         * Ordered from best to worst. qualityRank maps them to 3, 2, 1, 0, and pickWorseQuality
         * compares those ranks.
         */
        EXCELLENT,
        GOOD,
        MODERATE,
        POOR
    }

    /**
     * Immutable result of computeDiagScore: separate blame scores for the user's network, the CDN
     * and DNS, a decision label, and comma-joined reason tags.
     */
    public static final class DiagScore {
        public final int userScore;
        public final int cdnScore;
        public final int dnsScore;
        public final String decision;
        public final String reasons;

        public DiagScore(int userScore, int cdnScore, int dnsScore, String decision, String reasons) {
            this.userScore = userScore;
            this.cdnScore = cdnScore;
            this.dnsScore = dnsScore;
            this.decision = decision;
            this.reasons = reasons;
        }
    }

    /**
     * Does no work. All per-session setup happens in initVideoPlayer, which must run before the
     * player-facing methods do anything.
     */
    public IjkPlayerManager() {
    }

    /**
     * Builds a comma-separated list without a leading comma, e.g. "bw<800,buf=1".
     */
    private void appendReason(StringBuilder reason, String item) {
        if (reason.length() > 0) {
            reason.append(',');
        }
        reason.append(item);
    }

    /**
     * Startup options used when no remote JSON arrived or when it failed to parse. mediaPlayer
     * must already exist. Any exception stops the remaining settings but is caught, so options set
     * before it stay applied.
     */
    private void applyDefaultOptions(Context context) {
        try {
            if (GSYVideoType.isMediaCodec()) {
                Debuger.printfLog("enable mediaCodec");
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            }

            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);  // 禁用自动旋转
            // Going through setOptionRespectRemotePriority means a value from the remote JSON,
            // when present, replaces the local one right after it is set.
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", resolveStartupMaxBufferSize());
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "find_stream_info", 1);

            // DNS 缓存设置
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            // For both HLS and non-HLS sources the helpers return 4,194,304 bytes and 12,000,000
            // µs, because each takes the maximum with those floors.
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", resolveStartupProbeSize(isHlsSource));
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", resolveStartupAnalyzeDurationUs(isHlsSource));
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", resolveStartupFrameDrop());
            // Low-end means device level 0 or a memory level of 0 or 1. Such devices also get
            // skip_frame 8 here.
            if (isLowEndPlaybackDevice()) {
                setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8L);
            }
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", resolveStartupPacketBuffering());
            // With start-on-prepared at 0 the player does not begin playback when preparation
            // ends, so playback waits for an explicit start().
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        } catch (Exception e) {
            LogUtils.e("IjkPlayerManager", "apply default player options failed: " + e.getMessage(), e);
            Debuger.printfLog("应用默认配置时发生异常: " + e.getMessage());
        }
    }

    /**
     * Per-device-level option sets. Levels 2, 1 and 0 get fixed buffers of 30 MiB, 15 MiB or 8
     * MiB. Any other level, such as -1, changes options only when the memory level is 0 or 1.
     * Buffer, framedrop and packet-buffering are set directly, so remote overrides are not
     * re-applied to those keys here.
     */
    private void applyDeviceLevelOptions(Context context) {
        if (context == null) {
            return;
        }

        int deviceLevel = DevicesInfoUtils.judgeDeviceLevel(context);
        int memoryLevel = DevicesInfoUtils.judgeMemory(context);
        Debuger.printfLog("IjkPlayerDeviceLevel", "deviceLevel=" + deviceLevel + ", memoryLevel=" + memoryLevel);

        switch (deviceLevel) {
            default:
                if (memoryLevel <= 1) {
                    // With the low-memory buffer override on, this is 10 s × 375,000 = 3,750,000
                    // bytes; otherwise it is 8 MiB.
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", isLowMemoryBufferOverrideEnabled() ? resolveLowMemoryBufferBytes(10) : 8 * 1024 * 1024);
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 14);
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8);
                    setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 12L * 1000 * 1000);    // 12s
                }
                break;
            case 2:
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 30 * 1024 * 1024);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 8);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4L * 1024 * 1024);        // 4MB
                setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 12L * 1000 * 1000);    // 12s
                break;
            case 1:
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 15 * 1024 * 1024);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 12L * 1000 * 1000);    // 12s
                break;
            case 0:
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", isLowMemoryBufferOverrideEnabled() ? resolveLowMemoryBufferBytes(10) : 8 * 1024 * 1024);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 15);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);  // Default is 1 , buffering。0: If you consider network real-time, without caching. 1: If you consider jamming, you can enable caching。
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8);      // Frame skipping option. Set 8 is a high efficiency low-quality; set 0 is a low-efficiency high-quality
                setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", resolveStartupAnalyzeDurationUs(isHlsSource));
                break;

        }
    }

    /**
     * Runs only for low-memory devices with log reduction enabled. It turns off stutter log and
     * toast, the decode-stall monitor and HLS request logs, and mutes native HLS HTTP logging.
     */
    private void applyLowMemoryOverrides() {
        if (!isLowMemoryLogReduceEnabled()) {
            return;
        }
        stutterLogEnabled = false;
        stutterToastEnabled = false;
        decodeStallMonitorEnabled = false;
        hlsRequestLogEnabled = false;
        // A static flag on GSYVideoManager, so it stays at 1 for players created afterwards. It
        // also makes the third test in shouldLogHlsRequest false.
        GSYVideoManager.hlsHttpLogDisable = 1;
        if (stutterMonitor != null) {
            stutterMonitor.setEnableLog(false);
            stutterMonitor.setEnableToast(false);
        }
    }

    /**
     * Reads a remote options object. Top-level switch keys are applied first. Every other key is a
     * category (a full name or the one-letter form) holding option/value pairs, e.g.
     * {"f":{"ps":8388608}} sets format probesize. Each numeric option is set now and remembered as
     * a remote override.
     */
    private void applyOptionsFromJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> categoryKeys = jsonObject.keys();

            Debuger.printfLog("开始解析 JSON 配置");
            // Clearing first means overrides from an earlier parse never mix with this one.
            remoteOptionOverrides.clear();
            if (jsonObject.has("stutter_log_enabled")) {
                stutterLogEnabled = jsonObject.optBoolean("stutter_log_enabled", stutterLogEnabled);
                if (stutterMonitor != null) {
                    stutterMonitor.setEnableLog(stutterLogEnabled);
                }
            }
            if (jsonObject.has("stutter_toast_enabled")) {
                stutterToastEnabled = jsonObject.optBoolean("stutter_toast_enabled", stutterToastEnabled);
                if (stutterMonitor != null) {
                    stutterMonitor.setEnableToast(stutterToastEnabled);
                }
            }
            if (jsonObject.has("hls_request_log_enabled")) {
                hlsRequestLogEnabled = jsonObject.optBoolean("hls_request_log_enabled", hlsRequestLogEnabled);
            }
            if (jsonObject.has("stutter_freeze_threshold_ms")) {
                int threshold = jsonObject.optInt("stutter_freeze_threshold_ms", freezeThresholdMs);
                if (threshold > 0) {
                    freezeThresholdMs = threshold;
                    if (stutterMonitor != null) {
                        stutterMonitor.setFreezeThresholdMs(freezeThresholdMs);
                    }
                }
            }
            if (jsonObject.has("decode_stall_monitor_enabled")) {
                decodeStallMonitorEnabled = jsonObject.optBoolean("decode_stall_monitor_enabled", decodeStallMonitorEnabled);
            }
            if (jsonObject.has("stutter_monitor_enabled")) {
                stutterMonitorEnabled = jsonObject.optBoolean("stutter_monitor_enabled", stutterMonitorEnabled);
                if (stutterMonitor != null) {
                    // A suppressed monitor, stopped after an error, stays stopped even when JSON
                    // enables monitoring; start() lifts the suppression.
                    if (stutterMonitorEnabled && !stutterMonitorSuppressed) {
                        stutterMonitor.start();
                    } else {
                        stutterMonitor.stop();
                    }
                }
            }

            // 读取自适应网络开关（动态配置）
            if (jsonObject.has("adaptive_network_enabled")) {
                adaptiveNetworkEnabled = jsonObject.optBoolean("adaptive_network_enabled", adaptiveNetworkEnabled);
            }

            if (jsonObject.has("player_av_no_picture_watchdog_enable")) {
                // optBooleanCompat accepts booleans, 1/0 and text such as "yes" or "off". An
                // unrecognised value stores "0" because the default is false. The preference is
                // read later by isAudioVideoWatchdogEnabled.
                boolean enable = optBooleanCompat(jsonObject, "player_av_no_picture_watchdog_enable", false);
                try {
                    SpUtils.INSTANCE.put("player_av_no_picture_watchdog_enable", enable ? "1" : "0");
                } catch (Throwable ignore) {
                }
            }

            // 遍历每个类别
            while (categoryKeys.hasNext()) {
                // Category names pass through normalizeCategoryName. Switch keys are skipped by
                // name. "adaptive_network_enabled" is not in that list, so it reaches getCategory
                // and is skipped there as unknown.
                String rawCategoryName = categoryKeys.next();
                String categoryName = normalizeCategoryName(rawCategoryName);
                if ("stutter_log_enabled".equalsIgnoreCase(categoryName)
                    || "stutter_toast_enabled".equalsIgnoreCase(categoryName)
                    || "hls_request_log_enabled".equalsIgnoreCase(categoryName)
                    || "stutter_freeze_threshold_ms".equalsIgnoreCase(categoryName)
                    || "decode_stall_monitor_enabled".equalsIgnoreCase(categoryName)
                    || "stutter_monitor_enabled".equalsIgnoreCase(categoryName)
                    || "player_av_no_picture_watchdog_enable".equalsIgnoreCase(categoryName)) {
                    continue;
                }
                int category = getCategory(categoryName);
                if (category == -1) {
                    Debuger.printfLog("未知的类别名称，跳过: " + categoryName);
                    continue;
                }
                Debuger.printfLog("解析类别: " + categoryName + " 对应的整数常量: " + category);

                // The block is looked up by its raw key, because normalisation may have changed
                // the name. A non-object value throws JSONException, which ends the whole parse at
                // the outer catch.
                JSONObject optionsObject = jsonObject.getJSONObject(rawCategoryName);
                Iterator<String> optionKeys = optionsObject.keys();

                // 遍历每个选项键值对
                while (optionKeys.hasNext()) {
                    // Option keys "ad", "fsi" and "ps" expand to analyzeduration, find_stream_info
                    // and probesize; any other key is used as written.
                    String key = optionKeys.next();
                    String normalizedKey = normalizeOptionKey(key);
                    try {
                        long value = optionsObject.getLong(key);
                        Debuger.printfLog(String.format("准备设置选项: 类别=%s, 键=%s, 值=%d",
                                categoryName, normalizedKey, value));
                        // The option is applied now and also recorded, so later local settings of
                        // the same key are overwritten by this value again.
                        setMediaPlayerOption(category, normalizedKey, value);
                        rememberRemoteOption(category, normalizedKey, value);
                    } catch (JSONException e) {
                        // 值不是长整型时跳过该选项
                        String valueStr = optionsObject.get(key).toString();
                        Debuger.printfLog("选项值不是长整型，跳过设置: " + normalizedKey + " = " + valueStr);
                    }
                }
            }
            Debuger.printfLog("完成 JSON 配置的解析和应用");

        } catch (JSONException e) {
            LogUtils.e("IjkPlayerManager", "parse remote player options failed: " + e.getMessage(), e);
            Debuger.printfLog("解析 JSON 配置失败: " + e.getMessage());
            // On a parse failure the defaults are applied. Overrides recorded before the failing
            // key stay in remoteOptionOverrides and still win over those defaults.
            applyDefaultOptions(appContext);
        }
    }

    /**
     * Maps a 0–100 score to a quality and options. Unless forced, changes are throttled: a new
     * score is skipped when it differs from the last applied one by less than 8 points and less
     * than 3 s have passed. For example, 60 then 65 after 2 s is skipped, but 60 then 50 applies
     * at once.
     */
    private void applySmartBufferStrategy(int score, long now, boolean force) {
        if (!adaptiveNetworkEnabled) {
            return;
        }
        // Reads the volatile field once, so a concurrent release cannot swap the player out
        // partway through applying options.
        final IjkMediaPlayer player = mediaPlayer;
        if (player == null) return;

        int clamped = clampScore(score);

        // 节流控制
        if (!force && lastQualityScore >= 0) {
            if (Math.abs(clamped - lastQualityScore) < 8 && (now - lastQualityScoreMs) < 3000) {
                return;
            }
        }

        // 应用策略
        NetworkQuality quality = mapScoreToQuality(clamped);

        // The quality is stored before any options are applied, so logs show the new class even if
        // applying options fails.
        currentNetworkQuality = quality;
        // Uses the buffer count saved by updateQualityScore rather than a fresh one. Calls from
        // initVideoPlayer therefore see 0.
        applyAdaptiveOptionsByScore(player, clamped, isHlsSource, lastRecentBufferCount);

        if (lastAppliedQuality != null && lastAppliedQuality != quality) {
            if (Debuger.shouldLogPlayDiag()) {
                LogUtils.i("IjkPlayerManager", "AdaptiveNetwork playback quality changed " + lastAppliedQuality + " -> " + quality);
            }
            if (Debuger.shouldLogPlayDiag()) {
                logDiag("event=quality_change|ts=" + System.currentTimeMillis()
                        + "|sid=" + diagSid()
                        + "|from=" + lastAppliedQuality
                        + "|to=" + quality
                        + "|score=" + clamped);
            }
        }
        lastAppliedQuality = quality;

        lastQualityScore = clamped;
        lastQualityScoreMs = now;

        // Each applied quality may change the manager timeout through updateTimeoutForQuality,
        // which skips values equal to the last one.
        updateTimeoutForQuality(quality);
    }

    /**
     * Piecewise linear score over bandwidth in kbps. For example, 1000 gives 45 + 200×15/700 = 49,
     * and 2000 gives 60 + 500×20/1500 = 66. A non-positive value gives a neutral 45, while below
     * 300 gives 10.
     */
    private int bandwidthToScore(long kbps) {
        if (kbps <= 0) return 45;
        if (kbps < 300) return 10;
        if (kbps < 800) return 25 + (int) ((kbps - 300) * 20 / 500);
        if (kbps < 1500) return 45 + (int) ((kbps - 800) * 15 / 700);
        if (kbps < 3000) return 60 + (int) ((kbps - 1500) * 20 / 1500);
        if (kbps < 5000) return 80 + (int) ((kbps - 3000) * 10 / 2000);
        return 95;
    }

    /**
     * Map key for remoteOptionOverrides, e.g. category 1 and "probesize" give "1|probesize".
     */
    public static String buildOptionKey(int category, String key) {
        return category + "|" + key;
    }

    /**
     * Floor of 4 MiB (4,194,304 bytes); larger values pass through unchanged.
     */
    public static long clampProbeSize(long target) {
        return Math.max(4L * 1024 * 1024, target);
    }

    /**
     * Floor of 12 s expressed in microseconds (12,000,000); larger values pass through unchanged.
     */
    public static long clampAnalyzeDuration(long target) {
        return Math.max(12L * 1000 * 1000, target);
    }

    /**
     * Bands: below 800 kbps is POOR, below 1500 MODERATE, below 3000 GOOD, otherwise EXCELLENT. A
     * non-positive value returns the fallback, which callers may pass as null to mean unknown.
     */
    private NetworkQuality classifyNetworkQualityByBandwidth(long kbps, NetworkQuality fallback) {
        if (kbps <= 0) {
            return fallback;
        }
        if (kbps < 800) {
            return NetworkQuality.POOR;
        }
        if (kbps < 1500) {
            return NetworkQuality.MODERATE;
        }
        if (kbps < 3000) {
            return NetworkQuality.GOOD;
        }
        return NetworkQuality.EXCELLENT;
    }

    /**
     * Wi-Fi RSSI bands in dBm: -55 or better is EXCELLENT, down to -65 GOOD, down to -75 MODERATE,
     * weaker POOR. Integer.MIN_VALUE is the "unknown" sentinel from getWifiRssi and returns null.
     */
    private NetworkQuality classifyNetworkQualityByRssi(int rssi) {
        if (rssi == Integer.MIN_VALUE) {
            return null;
        }
        if (rssi >= -55) {
            return NetworkQuality.EXCELLENT;
        }
        if (rssi >= -65) {
            return NetworkQuality.GOOD;
        }
        if (rssi >= -75) {
            return NetworkQuality.MODERATE;
        }
        return NetworkQuality.POOR;
    }

    /**
     * Fixed option sets per quality class. Probe size and analyze duration are the same for every
     * class. Only the buffer size (via resolveBufferBytesByQuality), packet buffering and
     * framedrop (1, 5, 15, 30) change. IllegalStateException from the native player is logged as a
     * skip rather than an error.
     */
    private void applyAdaptiveOptions(IjkMediaPlayer player, NetworkQuality quality) {
        try {
            switch (quality) {
                case EXCELLENT:
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4L * 1024 * 1024);
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 12L * 1000 * 1000);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", resolveBufferBytesByQuality(NetworkQuality.EXCELLENT));
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
                    break;
                case GOOD:
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4L * 1024 * 1024);
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 12L * 1000 * 1000);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", resolveBufferBytesByQuality(NetworkQuality.GOOD));
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
                    break;
                case MODERATE:
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4L * 1024 * 1024);
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 12L * 1000 * 1000);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", resolveBufferBytesByQuality(NetworkQuality.MODERATE));
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 15);
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
                    break;
                case POOR:
                default:
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4L * 1024 * 1024);
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 12L * 1000 * 1000);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", resolveBufferBytesByQuality(NetworkQuality.POOR));
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 30);
                    setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
                    break;
            }
        } catch (IllegalStateException e) {
            Log.w("IjkPlayerManager", "applyAdaptiveOptions skipped: " + e.getMessage());
        } catch (Exception e) {
            Log.e("IjkPlayerManager", "applyAdaptiveOptions error: " + e.getMessage(), e);
        }
    }

    /**
     * Interpolates options across the score. For example, score 60 gives a fraction of 0.4. With
     * 12 MiB and 80 MiB bounds the buffer becomes about 39 MiB, framedrop becomes 1 + round(29 ×
     * 0.4) = 13, and packet buffering is on because 60 < 85.
     */
    private void applyAdaptiveOptionsByScore(IjkMediaPlayer player, int score, boolean hlsSource, int recentBufferCount) {
        int clamped = clampScore(score);
        // The fraction runs from 0 for the best score (100) to 1 for the worst (0), so worse
        // networks interpolate toward the larger buffers and higher framedrop.
        float normalizedScore = (100 - clamped) / 100f;
        if (hlsSource && recentBufferCount > 0) {
            // HLS sessions with recent stalls add 0.05 per stall, up to 0.2 in total. For example,
            // score 70 with two stalls gives 0.3 + 0.1 = 0.4.
            normalizedScore = Math.min(1f, normalizedScore + Math.min(0.2f, recentBufferCount * 0.05f));
        }

        long minBytes = resolveBufferMinBytes();
        long maxBytes = resolveBufferMaxBytes();
        long bufferBytes = lerpLong(minBytes, maxBytes, normalizedScore);
        // The interpolation ranges top out at 4 MiB and 6 s, so after the clamps these are always
        // 4,194,304 bytes and 12,000,000 µs for any score.
        long probeSize = clampProbeSize(lerpLong(512L * 1024, 4L * 1024 * 1024, normalizedScore));
        long analyzeDuration = clampAnalyzeDuration(lerpLong(1500L * 1000, 6000L * 1000, normalizedScore));
        int frameDrop = lerpInt(1, 30, normalizedScore);
        boolean packetBuffering = hlsSource || score < 85 || recentBufferCount > 0;
        if (hlsSource && recentBufferCount > 0) {
            probeSize = Math.max(probeSize, 4L * 1024 * 1024);
            analyzeDuration = Math.max(analyzeDuration, 12L * 1000 * 1000);
        }

        // Three or more stalls within 15 s on HLS keep the buffer at least at the MODERATE size:
        // 50 MiB, or 8 s' worth on low-memory devices.
        if (hlsSource && recentBufferCount >= 3) {
            bufferBytes = Math.max(bufferBytes, resolveBufferBytesByQuality(NetworkQuality.MODERATE));
        }

        try {
            setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", probeSize);
            setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", analyzeDuration);
            setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", bufferBytes);
            setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", packetBuffering ? 1 : 0);
            setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", frameDrop);
            setOptionRespectRemotePriority(player, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        } catch (IllegalStateException e) {
            Log.w("IjkPlayerManager", "applyAdaptiveOptionsByScore skipped: " + e.getMessage());
        } catch (Exception e) {
            Log.e("IjkPlayerManager", "applyAdaptiveOptionsByScore error: " + e.getMessage(), e);
        }
    }

    /**
     * Drops the query string so tokens do not reach logs. A '?' at index 0 is left alone, and null
     * or empty input gives "".
     */
    private String cleanUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int idx = url.indexOf('?');
        if (idx > 0) {
            return url.substring(0, idx);
        }
        return url;
    }

    /**
     * Splits blame between the user's network, the CDN and DNS using bandwidth, RSSI, stalls and
     * the last segment's status, speed and resolve data. For example, 2000 kbps, RSSI -60, no
     * stalls and a 250 kbps segment with status 200 give user 0, CDN 3 (segslow_goodnet), DNS 0,
     * so the decision is CDN.
     */
    private DiagScore computeDiagScore(long bandwidthKbps, int stallCount, int rssi) {
        StringBuilder reasons = new StringBuilder();
        int userScore = 0;
        if (bandwidthKbps > 0) {
            if (bandwidthKbps < 300) {
                userScore += 5;
                appendReason(reasons, "bw<300");
            } else if (bandwidthKbps < 800) {
                userScore += 3;
                appendReason(reasons, "bw<800");
            } else if (bandwidthKbps < 1500) {
                userScore += 1;
                appendReason(reasons, "bw<1500");
            }
        }
        if (rssi != Integer.MIN_VALUE) {
            if (rssi <= -75) {
                userScore += 2;
                appendReason(reasons, "rssi<=-75");
            } else if (rssi <= -65) {
                userScore += 1;
                appendReason(reasons, "rssi<=-65");
            }
        }
        if (stallCount >= 2) {
            userScore += 2;
            appendReason(reasons, "buf>=2");
        } else if (stallCount == 1) {
            userScore += 1;
            appendReason(reasons, "buf=1");
        }

        int cdnScore = 0;
        if (lastSegmentHttpCode >= 500) {
            cdnScore += 5;
            appendReason(reasons, "http5xx");
        } else if (lastSegmentHttpCode >= 400) {
            cdnScore += 2;
            appendReason(reasons, "http4xx");
        }
        if (lastSegmentSpeedKbps > 0) {
            // Slow segments count against the CDN only when the user's link looks good: at least
            // 1500 kbps and RSSI unknown or at least -65. Otherwise the same slowness is charged
            // to the user's network.
            boolean goodUserNetwork = bandwidthKbps >= 1500 && (rssi == Integer.MIN_VALUE || rssi >= -65);
            if (lastSegmentSpeedKbps < 300) {
                if (goodUserNetwork) {
                    cdnScore += 3;
                    appendReason(reasons, "segslow_goodnet");
                } else {
                    userScore += 2;
                    appendReason(reasons, "segslow_weaknet");
                }
            } else if (lastSegmentSpeedKbps < 800) {
                if (goodUserNetwork) {
                    cdnScore += 2;
                    appendReason(reasons, "segslow_goodnet");
                } else {
                    userScore += 1;
                    appendReason(reasons, "segslow_weaknet");
                }
            }
        }

        int dnsScore = 0;
        if (lastResolveMs >= 1500) {
            dnsScore += 3;
            appendReason(reasons, "resolve>1500");
        } else if (lastResolveMs >= 800) {
            dnsScore += 1;
            appendReason(reasons, "resolve>800");
        }
        if ("httpdns".equals(lastResolveSource)) {
            dnsScore += 1;
            appendReason(reasons, "httpdns");
        }
        if ("httpdns".equals(lastIpSource)) {
            dnsScore += 1;
            appendReason(reasons, "ip_httpdns");
        }

        String decision;
        // DNS wins first when it scores 3 or more and at least ties the others. CDN or USER_NET
        // needs a lead of 2 points and a score of at least 3. Anything else is UNKNOWN.
        if (dnsScore >= 3 && dnsScore >= userScore && dnsScore >= cdnScore) {
            decision = "DNS_ROUTE";
        } else if (cdnScore >= userScore + 2 && cdnScore >= 3) {
            decision = "CDN";
        } else if (userScore >= cdnScore + 2 && userScore >= 3) {
            decision = "USER_NET";
        } else {
            decision = "UNKNOWN";
        }
        return new DiagScore(userScore, cdnScore, dnsScore, decision, reasons.toString());
    }

    /**
     * Starts from the bandwidth score, subtracts stalls (14 each up to 55 for HLS, 12 each up to
     * 40 otherwise) and adds the RSSI bonus. For example, 1000 kbps, RSSI -60 and two stalls on
     * non-HLS give 49 - 24 + 3 = 28.
     */
    private int computeNetworkQualityScore(long bandwidthKbps, int stallCount, int rssi) {
        int score = bandwidthToScore(bandwidthKbps);
        if (isHlsSource) {
            score -= Math.min(55, stallCount * 14);
        } else {
            score -= Math.min(40, stallCount * 12);
        }
        score += rssiToScoreBonus(rssi);
        // With no bandwidth measurement but some stalls, the neutral 45 would hide the stalls, so
        // the score is capped at 30 for HLS or 35 otherwise.
        if (bandwidthKbps <= 0 && stallCount > 0) {
            score = Math.min(score, isHlsSource ? 30 : 35);
        }
        return clampScore(score);
    }

    /**
     * Returns -1 unless both inputs are positive. The second input is scaled as millionths of a
     * second: 512,000 bytes with 2,000,000 gives 512,000 × 8 × 1,000,000 / (2,000,000 × 1024) =
     * 2000.
     */
    public static long computeSegmentSpeedKbps(long segmentBytes, int segmentMs) {
        if (segmentBytes <= 0 || segmentMs <= 0) {
            return -1L;
        }
        return (segmentBytes * 8L * 1000000L) / (segmentMs * 1024L);
    }

    /**
     * Used when no stutter listener was supplied. Both callbacks log and then call
     * logPerformanceStatsOnce, which prints native frame rates at most once per 15 s.
     */
    private OnStutterListener createDefaultStutterListener() {
        return new OnStutterListener() {
            @Override
            public void onDecodeLag(int lag) {
                Debuger.printfLog("StutterMonitor decode lag " + lag);
                logPerformanceStatsOnce();
            }

            @Override
            public void onVideoFreeze(long durationMs) {
                Debuger.printfError("StutterMonitor freeze " + durationMs + "ms");
                logPerformanceStatsOnce();
            }
        };
    }

    /**
     * Initial quality guess from the active network. On API 23+, Wi-Fi goes to detectWifiQuality
     * and cellular is classified by the reported downstream bandwidth. Older APIs map Wi-Fi to
     * GOOD and mobile to MODERATE. Every other case, including exceptions, ends as POOR.
     */
    private NetworkQuality detectInitialNetworkQuality(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return NetworkQuality.POOR;
            }
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= android.os.Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = network != null ? connectivityManager.getNetworkCapabilities(network) : null;
                if (capabilities == null) {
                    return NetworkQuality.POOR;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return detectWifiQuality(context, capabilities);
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // capability 25: temporarily not metered
                    if (sdkInt >= 29 && capabilities.hasCapability(25)) {
                        // Reached only on API 29+ when that capability is present. A cellular link
                        // reporting no bandwidth is then taken as GOOD instead of MODERATE.
                        return classifyNetworkQualityByBandwidth(capabilities.getLinkDownstreamBandwidthKbps(),
                                NetworkQuality.GOOD);
                    }
                    return classifyNetworkQualityByBandwidth(capabilities.getLinkDownstreamBandwidthKbps(),
                            NetworkQuality.MODERATE);
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        return NetworkQuality.GOOD;
                    }
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        return NetworkQuality.MODERATE;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return NetworkQuality.POOR;
    }

    /**
     * Combines three Wi-Fi signals (reported downstream bandwidth, link speed and RSSI) and keeps
     * the worst. For example, 5000 kbps downstream (EXCELLENT), a 72 Mbps link (EXCELLENT) and
     * RSSI -70 (MODERATE) give MODERATE. If none of the three is known, the result is GOOD.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private NetworkQuality detectWifiQuality(Context context, Object capabilitiesObj) {
        if (!(capabilitiesObj instanceof NetworkCapabilities)) {
            return NetworkQuality.POOR;
        }
        NetworkCapabilities capabilities = (NetworkCapabilities) capabilitiesObj;
        int downstreamKbps = capabilities != null ? capabilities.getLinkDownstreamBandwidthKbps() : 0;
        NetworkQuality qualityFromBandwidth = classifyNetworkQualityByBandwidth(downstreamKbps, null);
        int linkSpeedMbps = 0;
        int rssi = Integer.MIN_VALUE;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    linkSpeedMbps = wifiInfo.getLinkSpeed();
                    rssi = wifiInfo.getRssi();
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // Link speed is in Mbps, so it is multiplied by 1000 to reuse the kbps bands. A
        // non-positive speed counts as unknown.
        NetworkQuality qualityFromLink = linkSpeedMbps > 0
                ? classifyNetworkQualityByBandwidth(linkSpeedMbps * 1000L, null)
                : null;
        NetworkQuality qualityFromRssi = classifyNetworkQualityByRssi(rssi);
        NetworkQuality result = pickWorseQuality(pickWorseQuality(qualityFromBandwidth, qualityFromLink), qualityFromRssi);
        if (result == null) {
            result = NetworkQuality.GOOD;
        }
        if (Debuger.shouldLogPlayDiag()) {
            LogUtils.i("IjkPlayerManager", "AdaptiveNetwork wifi downKbps=" + downstreamKbps
                    + ", linkSpeedMbps=" + linkSpeedMbps + ", rssi=" + rssi
                    + ", quality=" + result);
        }
        return result;
    }

    /**
     * Session id for diagnostic lines: the manager's play tag, or "-" when it is empty.
     */
    private String diagSid() {
        String tag = GSYVideoManager.instance().getPlayTag();
        return TextUtils.isEmpty(tag) ? "-" : tag;
    }

    /**
     * Static and stateless apart from its arguments. It consumes the pending target, returns true
     * only when seekTo was issued, and treats -1 as nothing pending. The target is cleared even
     * when the player is released, null or throws, so a failed seek is not retried.
     */
    public static boolean dispatchSeekTarget(AtomicLong seekTarget, boolean released, IMediaPlayer player) {
        if (seekTarget == null) {
            return false;
        }
        // consume the pending target; -1 means nothing pending
        long target = seekTarget.getAndSet(-1L);
        // A released or missing player still consumes the target, so a stale seek cannot fire
        // later on a new session.
        if (target >= 0L && !released && player != null) {
            try {
                player.seekTo(target);
                return true;
            } catch (Throwable e) {
                Debuger.printfLog("IjkPlayerManager", "mediaPlayer.seekTo failed: " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Synchronized on the manager, so the seek thread waits while other synchronized calls run.
     * The identity check drops seeks that were queued for a player replaced since then.
     */
    private synchronized void dispatchSeekTargetSafely(AtomicLong seekTarget, IjkMediaPlayer player) {
        if (!isPlayerReleased && player != null && player == mediaPlayer) {
            dispatchSeekTarget(seekTarget, false, player);
        }
    }

    /**
     * Each value sits inside the band mapScoreToQuality assigns to the same class (88 ≥ 85, 70 in
     * 65–84, 52 in 45–64, 35 < 45), so score and quality agree at startup.
     */
    private int estimateScoreFromQuality(NetworkQuality quality) {
        switch (quality) {
            case EXCELLENT:
                return 88;
            case GOOD:
                return 70;
            case MODERATE:
                return 52;
            case POOR:
            default:
                return 35;
        }
    }

    /**
     * Returns the event name between "event=" and the first '|', e.g. "event=first_frame|ts=1"
     * gives "first_frame". With no '|' the rest of the message is returned, and a message without
     * the prefix gives "".
     */
    private String extractDiagEvent(String message) {
        if (TextUtils.isEmpty(message) || !message.startsWith("event=")) {
            return "";
        }
        int sep = message.indexOf('|');
        return sep <= 6 ? message.substring(6) : message.substring(6, sep);
    }

    /**
     * Tries java.net.URI first, which returns IPv6 literals with their brackets. If parsing fails
     * or finds no host, it strips the scheme, path, brackets and port by hand. For example, a URL
     * with a space in its host falls back and still yields the host text before the colon.
     */
    private String extractHostFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = new URI(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                return host;
            }
        } catch (URISyntaxException e) {
            // fallback
        }
        String working = url;
        int schemeIdx = working.indexOf("://");
        if (schemeIdx > 0) {
            working = working.substring(schemeIdx + 3);
        }
        int slashIdx = working.indexOf('/');
        if (slashIdx > 0) {
            working = working.substring(0, slashIdx);
        }
        if (working.startsWith("[") && working.contains("]")) {
            return working.substring(1, working.indexOf(']'));
        }
        int colonIdx = working.indexOf(':');
        if (colonIdx > 0) {
            return working.substring(0, colonIdx);
        }
        return working;
    }

    /**
     * Returns the first non-null value whose key contains "redirect" or "location" or equals
     * "new_url" or "effective_url". Which key wins when several match follows the Bundle's
     * iteration order.
     */
    private String extractRedirectUrl(Bundle extra) {
        if (extra == null) {
            return "";
        }
        for (String key : extra.keySet()) {
            if (key == null) {
                continue;
            }
            String lowerKey = key.toLowerCase(java.util.Locale.US);
            if (!(lowerKey.contains("redirect")
                    || lowerKey.contains("location")
                    || "new_url".equals(lowerKey)
                    || "effective_url".equals(lowerKey))) {
                continue;
            }
            Object value = extra.get(key);
            if (value != null) {
                return String.valueOf(value);
            }
        }
        return "";
    }

    /**
     * Gives "unknown" until a video-size callback has reported a positive width and height.
     */
    private String formatLastVideoSize() {
        if (lastVideoSizeWidth > 0 && lastVideoSizeHeight > 0) {
            return lastVideoSizeWidth + "x" + lastVideoSizeHeight;
        }
        return "unknown";
    }

    /**
     * 将类型名称转换为对应的枚举值
     * @param name 类型名称(codec/format/player/sws/swr)
     * @return 对应的枚举值
     */
    private int getCategory(String name) {
        // Returns the category integers used elsewhere in this class (1 format, 2 codec, 3 sws, 4
        // player, 5 swr). -1 makes applyOptionsFromJson skip that block.
        switch (name.toLowerCase(Locale.US)) {
            case "codec":
                return 2;
            case "format":
                return 1;
            case "player":
                return 4;
            case "sws":
                return 3;
            case "swr":
                return 5;
            default:
                Debuger.printfLog("未知的类别名称: " + name);
                return -1;
        }
    }

    public static IjkLibLoader getIjkLibLoader() {
        return ijkLibLoader;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getLastSelectedCodecName() {
        return lastSelectedCodecName;
    }

    /**
     * Returns 0 instead of throwing when the player is missing or the native call fails, so
     * watchdog runnables can sample at any point in the lifecycle.
     */
    private long getSafeCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the field once so a concurrent release cannot null it between the check and the call.
     * It gives "" when released or when the call throws.
     */
    private String getSafeDataSource() {
        IjkMediaPlayer player = this.mediaPlayer;
        if (player == null || isPlayerReleased) {
            return "";
        }
        try {
            return player.getDataSource();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Output frame count through VideoOutputProgressBridge. -1 means unavailable, either no player
     * or a failed read.
     */
    private long getSafeVideoOutputFrameCount() {
        IjkMediaPlayer player = this.mediaPlayer;
        if (player == null) {
            return -1L;
        }
        try {
            return VideoOutputProgressBridge.read(player);
        } catch (Throwable ignored) {
            return -1L;
        }
    }

    /**
     * Milliseconds since the last size callback, floored at 0. -1 means no size has been reported
     * this session.
     */
    private long getVideoSizeAgeMs(long nowMs) {
        long changeMs = this.lastVideoSizeChangeMs;
        if (changeMs <= 0) {
            return -1L;
        }
        return Math.max(0, nowMs - changeMs);
    }

    /**
     * RSSI in dBm only when the active network is Wi-Fi. Integer.MIN_VALUE means not Wi-Fi,
     * unknown, or an error, and every scorer treats that value as "ignore RSSI".
     */
    private int getWifiRssi(Context context) {
        if (context == null) {
            return Integer.MIN_VALUE;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return Integer.MIN_VALUE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = activeNetwork != null ? connectivityManager.getNetworkCapabilities(activeNetwork) : null;
                if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return Integer.MIN_VALUE;
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected() || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    return Integer.MIN_VALUE;
                }
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return Integer.MIN_VALUE;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return Integer.MIN_VALUE;
            }
            return wifiInfo.getRssi();
        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Called for both native event messages and player info codes, so the tracker hears about
     * decode start (10004) and first render from either path.
     */
    private void handleAudioVideoSignal(int what, long cost) {
        // 10004: video decoding started
        if (what == 10004) {
            blackScreenStartupTracker.onVideoDecodeStarted();
            refreshVideoTrackState();
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            blackScreenStartupTracker.onVideoRendered(cost, getSafeCurrentPosition());
        }
    }

    /**
     * 初始化IJK选项配置
     * @param ijkMediaPlayer IJK播放器实例
     * @param optionModelList 配置项列表
     */
    private void initIJKOption(IjkMediaPlayer ijkMediaPlayer, List<VideoOptionModel> optionModelList) {
        // 只有当配置列表不为空且大小大于0时才进行处理
        if (optionModelList != null && optionModelList.size() > 0) {
            // Runs after the startup options in initVideoPlayer, so entries here replace them;
            // remote critical keys are re-applied after this. Value type 0 is sent as an integer,
            // any other type as a string.
            for (VideoOptionModel optionModel : optionModelList) {
                // 根据配置项的值类型调用不同的设置方法
                if (optionModel.getValueType() == 0) {
                    ijkMediaPlayer.setOption(
                            optionModel.getCategory(),
                            optionModel.getName(),
                            optionModel.getValueInt());
                } else {
                    ijkMediaPlayer.setOption(
                            optionModel.getCategory(),
                            optionModel.getName(),
                            optionModel.getValueString());
                }
            }
        }
    }

    /**
     * Static so it can be checked without an instance. Missing preferences and any error count as
     * disabled.
     */
    public static boolean isAudioVideoWatchdogEnabled() {
        try {
            return SpUtils.INSTANCE.getBooleanCompat(
                    "player_av_no_picture_watchdog_enable", false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * IPv4-shaped text or any text containing ':' counts as an IP. Brackets are removed first so
     * "[::1]" also qualifies.
     */
    private boolean isIpLike(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String cleaned = stripIpv6Brackets(host);
        if (IPV4_PATTERN.matcher(cleaned).matches()) {
            return true;
        }
        return cleaned.contains(":");
    }

    /**
     * Name prefixes and fragments that mark software decoders. An empty name counts as software.
     */
    private static boolean isKnownSoftwareCodecName(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        String lower = name.toLowerCase(java.util.Locale.US);
        return lower.startsWith("omx.google.")
                || lower.startsWith("c2.google.")
                || lower.startsWith("c2.android.")
                || lower.startsWith("omx.ffmpeg.")
                || lower.startsWith("omx.pv")
                || lower.startsWith("c2.ffmpeg.")
                || lower.contains(".sw.")
                || lower.contains(".software.");
    }

    /**
     * On API 29+ the platform flags decide when either is set. Otherwise names decide: known
     * software names are excluded first, then OMX., c2., vendor., .hw. or .hardware. count as
     * hardware.
     */
    private static boolean isLikelyHardwareCodec(MediaCodecInfo codecInfo) {
        if (codecInfo == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (codecInfo.isHardwareAccelerated()) {
                return true;
            }
            if (codecInfo.isSoftwareOnly()) {
                return false;
            }
        }
        String name = codecInfo.getName();
        if (TextUtils.isEmpty(name) || isKnownSoftwareCodecName(name)) {
            return false;
        }
        String lower = name.toLowerCase(java.util.Locale.US);
        return lower.startsWith("omx.")
                || lower.startsWith("c2.")
                || lower.startsWith("vendor.")
                || lower.contains(".hw.")
                || lower.contains(".hardware.");
    }

    /**
     * Both levels stay at -1 without a context, and -1 counts as not low-end.
     */
    private boolean isLowEndPlaybackDevice() {
        return deviceLevel == 0 || (memoryLevel >= 0 && memoryLevel <= 1);
    }

    /**
     * Each low-memory feature needs both the device check and its own preference switch from
     * refreshLowMemoryConfig.
     */
    private boolean isLowMemoryBufferOverrideEnabled() {
        return lowMemoryDevice && lowMemoryBufferEnabled;
    }

    private boolean isLowMemoryDiagWhitelistEnabled() {
        return lowMemoryDevice && lowMemoryDiagWhitelistEnabled;
    }

    private boolean isLowMemoryLogReduceEnabled() {
        return lowMemoryDevice && lowMemoryLogReduceEnabled;
    }

    private boolean isLowMemoryOptimizationEnabled() {
        return lowMemoryDevice && lowMemoryOptEnabled;
    }

    /**
     * Returns false instead of throwing when the native player is gone or in a bad state.
     */
    private boolean isSafePlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike isLikelyHardwareCodec, the name list is checked before the API 29 flags, so a known
     * software name wins even if the platform reports hardware acceleration. null info or an empty
     * name counts as software.
     */
    private static boolean isSoftwareCodec(MediaCodecInfo codecInfo) {
        if (codecInfo == null) {
            return true;
        }
        String name = codecInfo.getName();
        if (isKnownSoftwareCodecName(name)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (codecInfo.isSoftwareOnly()) {
                return true;
            }
            if (codecInfo.isHardwareAccelerated()) {
                return false;
            }
        }
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        String lower = name.toLowerCase(java.util.Locale.US);
        return lower.startsWith("omx.google.")
                || lower.startsWith("c2.android.")
                || lower.startsWith("c2.google.")
                || lower.startsWith("omx.ffmpeg.")
                || lower.startsWith("omx.pv")
                || lower.startsWith("c2.ffmpeg.");
    }

    /**
     * The fraction is clamped to [0, 1] and the result rounded. For example, lerpInt(1, 30, 0.4) =
     * 1 + round(11.6) = 13.
     */
    private int lerpInt(int start, int end, float fraction) {
        return start + Math.round((end - start) * Math.max(0f, Math.min(1f, fraction)));
    }

    /**
     * The fraction is clamped to [0, 1] and the product truncated toward zero.
     */
    private long lerpLong(long start, long end, float fraction) {
        return start + (long) ((end - start) * Math.max(0f, Math.min(1f, fraction)));
    }

    /**
     * Logs one summary line per selection, only when PLAY_DIAG logging is on and
     * shouldLogCodecSummary has not seen the same codec and mode within 30 s.
     */
    private void logCodecSummary(String mime, int profile, int level, boolean hwOnly, int skippedSw, String swSample, IjkMediaCodecInfo selected) {
        String selectedName;
        boolean selectedSw;
        if (!Debuger.shouldLogPlayDiag()) {
            return;
        }
        if (selected == null || selected.mCodecInfo == null) {
            selectedName = "none";
            selectedSw = true;
        } else {
            selectedName = selected.mCodecInfo.getName();
            selectedSw = isSoftwareCodec(selected.mCodecInfo);
        }
        if (!shouldLogCodecSummary(selectedName, hwOnly)) {
            return;
        }
        String sample = TextUtils.isEmpty(swSample) ? "-" : swSample;
        Locale locale = Locale.US;
        Object[] formatArgs = new Object[8];
        formatArgs[0] = mime;
        formatArgs[1] = Integer.valueOf(profile);
        formatArgs[2] = Integer.valueOf(level);
        formatArgs[3] = Boolean.valueOf(hwOnly);
        formatArgs[4] = Integer.valueOf(skippedSw);
        formatArgs[5] = sample;
        formatArgs[6] = selectedName;
        formatArgs[7] = Boolean.valueOf(selectedSw);
        LogUtils.i("IjkPlayerManager", String.format(locale, "codecSelect summary: mime=%s, profile=%d, level=%d, hwOnly=%b, skippedSw=%d, swSample=%s, selected=%s, selectedSw=%b", formatArgs));
    }

    /**
     * Central gate for PLAY_DIAG output. Lines are dropped when diagnostics are off, or when the
     * low-memory whitelist is on and the event is not listed.
     */
    private void logDiag(String event) {
        if (!Debuger.shouldLogPlayDiag() || !shouldLogDiagInLowMemory(event)) {
            return;
        }
        Debuger.printfLog("PLAY_DIAG", event);
    }

    /**
     * Bands: 85+ EXCELLENT, 65–84 GOOD, 45–64 MODERATE, below 45 POOR.
     */
    private NetworkQuality mapScoreToQuality(int health) {
        if (health >= 85) {
            return NetworkQuality.EXCELLENT;
        }
        if (health >= 65) {
            return NetworkQuality.GOOD;
        }
        if (health >= 45) {
            return NetworkQuality.MODERATE;
        }
        return NetworkQuality.POOR;
    }

    /**
     * Emits a diag_score line at most once per 10 s, and only after at least one segment metric
     * has been recorded. Without segment data, the CDN part of the score would be meaningless.
     */
    private void maybeLogDiagScore(long nowMs, long bandwidthKbps, int bufferCount, int rssi, String reason) {
        if (!Debuger.shouldLogPlayDiag()) {
            return;
        }
        if (lastSegmentHttpCode < 0 && lastSegmentBytes < 0 && lastSegmentSpeedKbps < 0) {
            return;
        }
        // Rate-limit the score log to once every 10 seconds
        if (nowMs - this.lastDiagScoreLogMs < 10000) {
            return;
        }
        this.lastDiagScoreLogMs = nowMs;
        DiagScore score = computeDiagScore(bandwidthKbps, bufferCount, rssi);
        StringBuilder sb = new StringBuilder();
        sb.append("event=diag_score");
        sb.append("|ts=").append(System.currentTimeMillis());
        sb.append("|sid=").append(diagSid());
        sb.append("|trigger=").append(reason);
        sb.append("|decision=").append(score.decision);
        sb.append("|user=").append(score.userScore);
        sb.append("|cdn=").append(score.cdnScore);
        sb.append("|dns=").append(score.dnsScore);
        sb.append("|bw_kbps=").append(bandwidthKbps);
        sb.append("|rssi=").append(rssi);
        sb.append("|buffers=").append(bufferCount);
        sb.append("|http=").append(lastSegmentHttpCode);
        sb.append("|seg_kbps=").append(lastSegmentSpeedKbps);
        sb.append("|node=").append(lastSegmentNode);
        sb.append("|origin=").append(lastSegmentOrigin);
        sb.append("|resolve_ms=").append(lastResolveMs);
        sb.append("|resolve_source=").append(lastResolveSource);
        sb.append("|ip_source=").append(lastIpSource);
        sb.append("|reasons=").append(score.reasons);
        logDiag(sb.toString());
    }

    /**
     * Scans native log lines for an ffmpeg message about missing audio codec parameters with 0
     * channels or an unspecified sample rate or format. It acts only for HLS, before audio starts,
     * and once per session, reporting error 11031.
     */
    private void maybeReportAudioStreamInfoInvalid(String tag, String msg) {
        if (!audioStreamInfoInvalidReported && !audioRenderingStarted && isHlsSource && mediaPlayer != null) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            String lower = msg.toLowerCase(Locale.US);
            if (!lower.contains("could not find codec parameters for stream") || !lower.contains("audio:")) {
                return;
            }
            boolean invalidInfo = lower.contains("0 channels")
                    || lower.contains("unspecified sample rate")
                    || lower.contains("unspecified sample format");
            if (!invalidInfo) {
                return;
            }
            // Latched before logging and reporting, so a burst of matching log lines reports only
            // once.
            audioStreamInfoInvalidReported = true;

            if (Debuger.shouldLogPlayDiag()) {
                StringBuilder sb = new StringBuilder();
                sb.append("event=audio_stream_info_invalid");
                sb.append("|ts=").append(System.currentTimeMillis());
                sb.append("|sid=").append(diagSid());
                sb.append("|tag=").append(safeDiagValue(tag));
                sb.append("|msg=").append(safeDiagValue(msg));
                sb.append("|audio_started=").append(audioRenderingStarted ? 1 : 0);
                logDiag(sb.toString());
            }

            LogUtils.e("IjkPlayerManager", "Detected invalid audio stream info from native log: " + msg);

            GSYVideoManager.instance().onError(mediaPlayer, 11031, 0);
        }
    }

    /**
     * Queues a playlist fetch only for 2xx responses whose URL contains ".m3u8", and only while
     * diagnostics are on. The same cleaned URL is sampled at most once per 30 s, but a different
     * URL is sampled at once.
     */
    private void maybeSampleM3u8Content(String url, int code) {
        if (!Debuger.shouldLogPlayDiag()) {
            return;
        }
        if (TextUtils.isEmpty(url) || code < 200 || code >= 300) {
            return;
        }
        if (!url.contains(".m3u8")) {
            return;
        }
        String safeUrl = cleanUrl(url);
        long nowMs = SystemClock.elapsedRealtime();
        if (nowMs - lastM3u8SampleLogMs < 30000 && safeUrl.equals(lastM3u8SampleUrl)) {
            return;
        }
        lastM3u8SampleLogMs = nowMs;
        lastM3u8SampleUrl = safeUrl;
        // The original URL, query included, is fetched so the request matches the player's; logs
        // use the cleaned form.
        M3U8_SAMPLE_EXECUTOR.execute(() -> sampleM3u8Content(url));
    }

    /**
     * Integer division toward zero, e.g. 2,500 gives 2. Zero or negative values pass through
     * unchanged.
     */
    public static long nativeReadTimeUsToMs(int nativeReadTimeUs) {
        if (nativeReadTimeUs <= 0) {
            return (long) nativeReadTimeUs;
        }
        return ((long) nativeReadTimeUs) / 1000;
    }

    /**
     * Expands the one-letter forms c, f, p, r and w to codec, format, player, swr and sws,
     * ignoring case. Any other name is returned as given.
     */
    private String normalizeCategoryName(String category) {
        if (TextUtils.isEmpty(category)) {
            return "";
        }
        String key = category.toLowerCase(Locale.US);
        char c = 65535;
        switch (key) {
            case "c":
                c = 4;
                break;
            case "f":
                c = 1;
                break;
            case "p":
                c = 3;
                break;
            case "r":
                c = 0;
                break;
            case "w":
                c = 2;
                break;
        }
        switch (c) {
            case 0:
                return "swr";
            default:
                return category;
            case 2:
                return "sws";
            case 3:
                return "player";
            case 4:
                return "codec";
            case 1:
                return "format";
        }
    }

    /**
     * Software decoders are capped at rank 200 and likely hardware decoders are raised to at least
     * 700. For example, a software name at 800 becomes 200, and a vendor hardware decoder at 600
     * becomes 700.
     */
    private static int normalizeCodecRank(MediaCodecInfo codecInfo, int rank) {
        if (codecInfo == null) {
            return 0;
        }
        if (isSoftwareCodec(codecInfo)) {
            return Math.min(rank, 200);
        }
        if (rank >= 700) {
            return rank;
        }
        return isLikelyHardwareCodec(codecInfo) ? Math.max(rank, 700) : rank;
    }

    /**
     * The lower-cased key is compared, but non-matching keys are returned with their original
     * case.
     */
    private String normalizeOptionKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String normalized = key.toLowerCase(Locale.US);
        char c = 65535;
        switch (normalized) {
            case "ad":
                c = 0;
                break;
            case "fsi":
                c = 2;
                break;
            case "ps":
                c = 1;
                break;
        }
        switch (c) {
            case 0:
                return "analyzeduration";
            default:
                return key;
            case 2:
                return "find_stream_info";
            case 1:
                return "probesize";
        }
    }

    /**
     * Only the format-category probesize and analyzeduration are raised, to 4 MiB and 12 s. Every
     * other option passes through, including probesize under another category.
     */
    private long normalizeSafeOptionValue(int category, String key, long rawValue) {
        if (category == 1 && "probesize".equals(key)) {
            long safe = clampProbeSize(rawValue);
            if (safe != rawValue) {
                Debuger.printfLog("\u70b9\u64ad\u63a2\u6d4b\u53c2\u6570\u4f4e\u4e8e\u5b89\u5168\u4e0b\u9650\uff0c\u5df2\u63d0\u5347\u5230 4MB: probesize=" + rawValue);
            }
            return safe;
        } else if (category != 1 || !"analyzeduration".equals(key)) {
            return rawValue;
        } else {
            long safe2 = clampAnalyzeDuration(rawValue);
            if (safe2 != rawValue) {
                Debuger.printfLog("\u70b9\u64ad\u63a2\u6d4b\u53c2\u6570\u4f4e\u4e8e\u5b89\u5168\u4e0b\u9650\uff0c\u5df2\u63d0\u5347\u5230 12s: analyzeduration=" + rawValue);
            }
            return safe2;
        }
    }

    /**
     * Calls the listener directly on the main thread and posts otherwise. The listener is read
     * once so a concurrent unset cannot null it mid-call. The second value given is the caller's
     * recent buffering count.
     */
    private void notifyNetworkSample(long bandwidthKbps, int rttMs, long nowMs) {
        OnNetworkQualityListener listener = networkQualityListener;
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onNetworkSample(bandwidthKbps, rttMs, nowMs);
        } else {
            mainHandler.post(() -> deliverNetworkSample(listener, bandwidthKbps, rttMs, nowMs));
        }
    }

    /**
     * Missing keys and a null source return the default; present values go through
     * parseBooleanCompat.
     */
    public static boolean optBooleanCompat(JSONObject source, String key, boolean defaultValue) {
        if (source == null || !source.has(key)) {
            return defaultValue;
        }
        return parseBooleanCompat(source.opt(key), defaultValue);
    }

    /**
     * Accepts Boolean, numbers equal to exactly 1 or 0, and trimmed text 1/true/yes/on or
     * 0/false/no/off, ignoring case. For example, 2 and "maybe" both give the default, while " Yes
     * " gives true.
     */
    public static boolean parseBooleanCompat(Object value, boolean defaultValue) {
        if (value == null || value == JSONObject.NULL) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (number == 1.0d) {
                return true;
            }
            if (number == 0.0d) {
                return false;
            }
            return defaultValue;
        }
        String text = String.valueOf(value).trim().toLowerCase(Locale.US);
        if ("1".equals(text) || "true".equals(text) || "yes".equals(text) || "on".equals(text)) {
            return true;
        }
        if ("0".equals(text) || "false".equals(text) || "no".equals(text) || "off".equals(text)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * null means unknown, so the other side wins. Both null gives null.
     */
    private NetworkQuality pickWorseQuality(NetworkQuality left, NetworkQuality right) {
        if (left == null) {
            return right;
        }
        if (right == null) {
            return left;
        }
        return qualityRank(left) > qualityRank(right) ? right : left;
    }

    // Drops buffering events older than 15 seconds and returns how many remain
    private int pruneBufferEvents(long now) {
        // Only the front is checked, which relies on events being appended in time order.
        while (!bufferEvents.isEmpty() && now - bufferEvents.get(0).longValue() > 15000) {
            bufferEvents.remove(0);
        }
        return bufferEvents.size();
    }

    /**
     * Higher is better; null ranks -1 but pickWorseQuality never passes null here.
     */
    private int qualityRank(NetworkQuality quality) {
        if (quality == null) {
            return -1;
        }
        switch (quality) {
            case EXCELLENT:
                return 3;
            case GOOD:
                return 2;
            case MODERATE:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Called after initIJKOption, so remote JSON values for these ten keys win over both startup
     * options and the option list.
     */
    private void reapplyRemoteCriticalFormatOptions(IjkMediaPlayer player) {
        reapplyRemoteOptionIfPresent(player, 1, "find_stream_info");
        reapplyRemoteOptionIfPresent(player, 1, "probesize");
        reapplyRemoteOptionIfPresent(player, 1, "analyzeduration");
        reapplyRemoteOptionIfPresent(player, 4, "max-buffer-size");
        reapplyRemoteOptionIfPresent(player, 4, "packet-buffering");
        reapplyRemoteOptionIfPresent(player, 4, "framedrop");
        reapplyRemoteOptionIfPresent(player, 4, "mediacodec-sync");
        reapplyRemoteOptionIfPresent(player, 4, "mediacodec-handle-resolution-change");
        reapplyRemoteOptionIfPresent(player, 2, "skip_frame");
        reapplyRemoteOptionIfPresent(player, 1, "reconnect");
    }

    /**
     * Does nothing unless the remote JSON set this key. Failures are logged and ignored so the
     * other keys still apply.
     */
    private void reapplyRemoteOptionIfPresent(IjkMediaPlayer player, int category, String key) {
        if (player == null) {
            return;
        }
        Long rawValue = remoteOptionOverrides.get(buildOptionKey(category, key));
        if (rawValue == null) {
            return;
        }
        try {
            long safeValue = normalizeSafeOptionValue(category, key, rawValue.longValue());
            player.setOption(category, key, safeValue);
            Debuger.printfLog("\u8fdc\u7a0b\u5173\u952e\u53c2\u6570\u56de\u653e: category=" + category + ", key=" + key + ", value=" + safeValue);
        } catch (Exception e) {
            Debuger.printfLog("\u8fdc\u7a0b\u5173\u952e\u53c2\u6570\u56de\u653e\u5931\u8d25: category=" + category + ", key=" + key + ", value=" + rawValue + ", err=" + e.getMessage());
        }
    }

    /**
     * On a low-memory device every switch defaults to on. The sub-switches also require the master
     * switch, so turning that off disables all four.
     */
    private void refreshLowMemoryConfig() {
        if (!lowMemoryDevice) {
            lowMemoryOptEnabled = false;
            lowMemoryBufferEnabled = false;
            lowMemoryLogReduceEnabled = false;
            lowMemoryDiagWhitelistEnabled = false;
            return;
        }
        SpUtils sp = SpUtils.INSTANCE;
        lowMemoryOptEnabled = sp.getBooleanCompat("player_lowmem_opt_enable", true);
        lowMemoryBufferEnabled = lowMemoryOptEnabled
                && sp.getBooleanCompat("player_lowmem_buffer_time_enable", true);
        lowMemoryLogReduceEnabled = lowMemoryOptEnabled
                && sp.getBooleanCompat("player_lowmem_log_reduce_enable", true);
        lowMemoryDiagWhitelistEnabled = lowMemoryOptEnabled
                && sp.getBooleanCompat("player_lowmem_diag_whitelist_enable", true);
    }

    /**
     * Stops querying once a video track is confirmed. A "no video" answer is only recorded while
     * the track state is still unknown, so it never overwrites an earlier finding.
     */
    private void refreshVideoTrackState() {
        IjkMediaPlayer player = mediaPlayer;
        if (player == null || isPlayerReleased || blackScreenStartupTracker.hasVideoTrack()) {
            return;
        }
        try {
            IjkTrackInfo[] tracks = player.getTrackInfo();
            if (tracks == null || tracks.length == 0) {
                return;
            }
            boolean hasVideo = false;
            for (IjkTrackInfo track : tracks) {
                if (track != null && track.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    hasVideo = true;
                    break;
                }
            }
            if (!hasVideo && blackScreenStartupTracker.isVideoTrackKnown()) {
                return;
            }
            blackScreenStartupTracker.setVideoTrackPresent(hasVideo);
            LogUtils.i("IjkPlayerManager", "\u97f3\u89c6\u9891\u770b\u95e8\u72d7\u786e\u8ba4\u89c6\u9891\u8f68=" + hasVideo);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stored after normalisation, so a remote probesize of 1 MiB is remembered as 4 MiB.
     */
    private void rememberRemoteOption(int category, String key, long value) {
        remoteOptionOverrides.put(buildOptionKey(category, key), normalizeSafeOptionValue(category, key, value));
    }

    /**
     * Reports error 11032 once per session, only when the watchdog preference is on. The
     * unsynchronized check is a fast path; the same check repeats under the lock so that two
     * watchdogs racing produce one report.
     */
    private void reportAudioVideoFailure(int source, String reason) {
        if (!isAudioVideoWatchdogEnabled()) {
            LogUtils.w("IjkPlayerManager", "\u6709\u58f0\u65e0\u753b\u770b\u95e8\u72d7\u672a\u5f00\u542f\uff0c\u8df3\u8fc7\u4e0a\u62a5 stage=" + source + ",source=" + reason);
            return;
        }
        if (mediaPlayer == null || isPlayerReleased || audioVideoFailureReported) {
            return;
        }
        synchronized (this) {
            if (mediaPlayer == null || isPlayerReleased || audioVideoFailureReported) {
                return;
            }
            audioVideoFailureReported = true;
        }
        LogUtils.e("IjkPlayerManager", "\u4e0a\u62a5\u6709\u58f0\u65e0\u753b\u9519\u8bef code=11032,stage=" + source + ",source=" + reason);
        // onError is called outside the lock, so listener code cannot block other synchronized
        // calls on this manager.
        GSYVideoManager.instance().onError(mediaPlayer, 11032, source);
    }

    private void resetStartupVideoSize() {
        lastVideoSizeWidth = 0;
        lastVideoSizeHeight = 0;
        lastVideoSizeChangeMs = 0;
    }

    /**
     * Accepts either a plain number of seconds or JSON with "timeout_sec", "seconds" or "value",
     * checked in that order. Anything unreadable gives 25.
     */
    private long resolveAudioVideoStartupTimeoutMs() {
        String raw = SpUtils.INSTANCE.getString("player_av_no_picture_startup_timeout_sec", "");
        long timeoutSec;
        if (TextUtils.isEmpty(raw)) {
            timeoutSec = 25;
        } else {
            try {
                timeoutSec = Long.parseLong(raw.trim());
            } catch (NumberFormatException e) {
                try {
                    JSONObject json = new JSONObject(raw.trim());
                    if (json.has("timeout_sec")) {
                        timeoutSec = json.optLong("timeout_sec", 25);
                    } else if (json.has("seconds")) {
                        timeoutSec = json.optLong("seconds", 25);
                    } else if (json.has("value")) {
                        timeoutSec = json.optLong("value", 25);
                    } else {
                        timeoutSec = 25;
                    }
                } catch (Exception ignored) {
                    timeoutSec = 25;
                }
            }
        }
        // Clamped to 15–120 s. For example, "8" becomes 15000 ms and {"seconds":40} becomes 40000
        // ms.
        timeoutSec = Math.max(15, Math.min(120, timeoutSec));
        LogUtils.i("IjkPlayerManager", "\u6709\u58f0\u65e0\u753b\u8d77\u64ad\u8d85\u65f6\u914d\u7f6e=" + timeoutSec + "s");
        return timeoutSec * 1000L;
    }

    /**
     * Worse networks get larger buffers: 15, 30, 50 or 80 MiB. With the low-memory override the
     * sizes follow 6, 7, 8 or 10 s instead, i.e. 2,250,000 to 3,750,000 bytes.
     */
    private long resolveBufferBytesByQuality(NetworkQuality quality) {
        if (!isLowMemoryBufferOverrideEnabled()) {
            switch (quality) {
                case EXCELLENT:
                    return 15 * 1024 * 1024L;
                case GOOD:
                    return 30 * 1024 * 1024L;
                case MODERATE:
                    return 50 * 1024 * 1024L;
                case POOR:
                default:
                    return 80 * 1024 * 1024L;
            }
        }
        int seconds;
        switch (quality) {
            case EXCELLENT:
                seconds = 6;
                break;
            case GOOD:
                seconds = 7;
                break;
            case MODERATE:
                seconds = 8;
                break;
            default:
                seconds = 10;
                break;
        }
        return resolveLowMemoryBufferBytes(seconds);
    }

    /**
     * Upper buffer bound for score interpolation: 3,750,000 bytes with the low-memory override, 30
     * MiB on low-end devices, 50 MiB on mid-level ones, otherwise 80 MiB.
     */
    private long resolveBufferMaxBytes() {
        if (isLowMemoryBufferOverrideEnabled()) {
            return resolveLowMemoryBufferBytes(10);
        }
        if (deviceLevel == 0 || (memoryLevel >= 0 && memoryLevel <= 1)) {
            return 30 * 1024 * 1024L;
        }
        if (deviceLevel == 1 || memoryLevel == 2) {
            return 50 * 1024 * 1024L;
        }
        return 80 * 1024 * 1024L;
    }

    /**
     * Lower buffer bound: 2,250,000 bytes with the low-memory override, 8 MiB on low-end devices,
     * otherwise 12 MiB.
     */
    private long resolveBufferMinBytes() {
        if (isLowMemoryBufferOverrideEnabled()) {
            return resolveLowMemoryBufferBytes(6);
        }
        if (deviceLevel == 0 || (memoryLevel >= 0 && memoryLevel <= 1)) {
            return 8 * 1024 * 1024L;
        }
        return 12 * 1024 * 1024L;
    }

    /**
     * A positive configured threshold wins. Otherwise it depends on device level: 800, 400 or 200
     * ms for levels 0, 1, 2 and 800 for anything else. On an exception the configured value is
     * returned as is.
     */
    private int resolveFreezeThresholdMs() {
        try {
            if (freezeThresholdMs > 0) {
                return freezeThresholdMs;
            }
            switch (DevicesInfoUtils.judgeDeviceLevel(appContext)) {
                case 0:
                    return 800;
                case 1:
                    return 400;
                case 2:
                    return 200;
                default:
                    return 800;
            }
        } catch (Exception ignored) {
            return freezeThresholdMs;
        }
    }

    /**
     * "domain" for named hosts. For IP hosts, "httpdns" when the path starts with an origin domain
     * and "direct_ip" otherwise. "-" when no host is found.
     */
    private String resolveIpSource(String url) {
        String host = extractHostFromUrl(url);
        if (TextUtils.isEmpty(host)) {
            return "-";
        }
        if (!isIpLike(host)) {
            return "domain";
        }
        return "-".equals(resolveOriginHostFromUrl(url)) ? "direct_ip" : "httpdns";
    }

    // 375000 bytes per buffered second, never less than 1 MB
    private long resolveLowMemoryBufferBytes(int seconds) {
        // For example, 6 s gives 2,250,000 bytes. Zero or negative seconds count as 1, and 375,000
        // is then raised to 1,048,576.
        int safeSeconds = Math.max(1, seconds);
        long bytes = safeSeconds * 375_000L;
        return Math.max(1024 * 1024L, bytes);
    }

    /**
     * The host with IPv6 brackets removed, or "-" when none can be extracted.
     */
    private String resolveNodeFromUrl(String url) {
        String host = extractHostFromUrl(url);
        if (TextUtils.isEmpty(host)) {
            return "-";
        }
        return stripIpv6Brackets(host);
    }

    //host 为 IP 时，取路径首段（形如域名）作为源站 host
    private String resolveOriginHostFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return "-";
        String host = extractHostFromUrl(url);
        String path = null;
        try {
            path = new URI(url).getPath();
        } catch (URISyntaxException ignored) {
        }
        if (isIpLike(host) && !TextUtils.isEmpty(path)) {
            String trimmed = path.startsWith("/") ? path.substring(1) : path;
            int slash = trimmed.indexOf('/');
            if (slash > 0) {
                String first = trimmed.substring(0, slash);
                if (first.contains(".") && first.length() < 255) {
                    return first;
                }
            }
            return "-";
        }
        return "-";
    }

    /**
     * Both branches end at 12,000,000 µs, because the 5 s HLS value is raised by the max.
     */
    private long resolveStartupAnalyzeDurationUs(boolean isPrimaryForDevice) {
        long base = isPrimaryForDevice ? 5_000_000L : 12_000_000L;
        return Math.max(12_000_000L, base);
    }

    /**
     * Low-end devices drop more frames at startup, 15 instead of 10.
     */
    private int resolveStartupFrameDrop() {
        return isLowEndPlaybackDevice() ? 15 : 10;
    }

    /**
     * 3,750,000 bytes with the low-memory override, otherwise 8 MiB on low-end devices and 15 MiB
     * elsewhere.
     */
    private long resolveStartupMaxBufferSize() {
        if (isLowMemoryBufferOverrideEnabled()) {
            return resolveLowMemoryBufferBytes(10);
        }
        return isLowEndPlaybackDevice() ? 8L * 1024L * 1024L :
                15L * 1024L * 1024L;
    }

    /**
     * Packet buffering is on for HLS sources and on low-end devices, and off otherwise.
     */
    private int resolveStartupPacketBuffering() {
        return (isHlsSource || isLowEndPlaybackDevice()) ? 1 : 0;
    }

    /**
     * Both branches end at 4,194,304 bytes, because the 1 MiB HLS value is raised by the max.
     */
    private long resolveStartupProbeSize(boolean isPrimaryForDevice) {
        long base = isPrimaryForDevice ? 1_048_576L : 4_194_304L;
        return Math.max(4_194_304L, base);
    }

    /**
     * Scales the manager timeout by quality with per-class floors. A base of 15000 gives 15000,
     * 20000, 30000 and 50000 ms. A base of 40000 gives 28000, 34000, 40000 and 64000 ms. A
     * non-positive base counts as 15000.
     */
    private int resolveTimeoutForQuality(NetworkQuality quality, int baseTimeoutMs) {
        int base = baseTimeoutMs > 0 ? baseTimeoutMs : 15000;
        int excellent = Math.max(15000, (int) (base * 0.7f));
        int good = Math.max(20000, (int) (base * 0.85f));
        int moderate = Math.max(30000, base);
        int poor = Math.max(50000, (int) (base * 1.6f));
        switch (quality) {
            case EXCELLENT:
                return excellent;
            case GOOD:
                return good;
            case MODERATE:
                return moderate;
            case POOR:
            default:
                return poor;
        }
    }

    /**
     * Keeps diagnostic fields parseable: '|' is the field separator, so it becomes '_', and empty
     * values become "-".
     */
    private String safeDiagValue(String value) {
        return TextUtils.isEmpty(value) ? "-" : value.replace("|", "_");
    }

    /**
     * Fetches the start of a playlist to log its first lines and the first segment reference.
     * Timeouts are 1.5 s and redirects are not followed, so the sample reflects the first
     * response. Failures produce an m3u8_sample_fail line. The reader and connection are closed in
     * every case.
     */
    private void sampleM3u8ContentInternal(String url) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            conn.setInstanceFollowRedirects(false);
            // Asks for only the first 2049 bytes, which is enough for the few header lines that
            // get logged.
            conn.setRequestProperty("Range", "bytes=0-2048");
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            List<String> lines = new ArrayList<>();
            String line;
            int count = 0;
            String segmentLine = "-";
            // Reads at most 12 lines. It keeps the first three non-empty sanitised lines, and
            // takes the first non-comment line as the segment reference. It stops early once both
            // are found.
            while (count < 12 && (line = reader.readLine()) != null) {
                count++;
                String cleaned = sanitizeM3u8Line(line);
                if (!TextUtils.isEmpty(cleaned) && lines.size() < 3) {
                    lines.add(cleaned);
                }
                if ("-".equals(segmentLine) && !TextUtils.isEmpty(cleaned) && !cleaned.startsWith("#")) {
                    segmentLine = cleaned;
                }
                if (!"-".equals(segmentLine) && lines.size() >= 3) {
                    break;
                }
            }

            String l1 = lines.size() > 0 ? lines.get(0) : "-";
            String l2 = lines.size() > 1 ? lines.get(1) : "-";
            String l3 = lines.size() > 2 ? lines.get(2) : "-";

            String segmentHost = "-";
            boolean segmentIp = false;
            // Only absolute http(s) segment lines yield a host; relative paths leave it "-" and
            // segment_ip false.
            if (segmentLine.startsWith("http")) {
                segmentHost = extractHostFromUrl(segmentLine);
                segmentIp = isIpLike(segmentHost);
            }

            logDiag("event=m3u8_sample|ts=" + System.currentTimeMillis() +
                    "|sid=" + diagSid() +
                    "|url=" + cleanUrl(url) +
                    "|line1=" + l1
                    + "|line2=" + l2
                    + "|line3=" + l3
                    + "|segment_line=" + segmentLine
                    + "|segment_host=" + (TextUtils.isEmpty(segmentHost) ? "-" : segmentHost)
                    + "|segment_ip=" + segmentIp);
        } catch (Exception e) {
            logDiag("event=m3u8_sample_fail|ts=" + System.currentTimeMillis() + "|sid=" + diagSid() +
                    "|url=" + cleanUrl(url) +
                    "|err=" + e.getClass().getSimpleName());
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception ignored) {}
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ignored) {}
            }
        }
    }

    private String sanitizeM3u8Line(String line) {
        if (TextUtils.isEmpty(line)) return "";
        String cleaned = line.trim().replace('|', '_');
        Matcher matcher = HTTP_URL_PATTERN.matcher(cleaned);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String raw = matcher.group(1);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(cleanUrl(raw)));
        }
        matcher.appendTail(sb);
        cleaned = sb.toString();
        int q = cleaned.indexOf('?');
        if (q > 0 && !cleaned.contains("http")) {
            cleaned = cleaned.substring(0, q);
        }
        return cleaned.length() > 180 ? cleaned.substring(0, 180) + "..." : cleaned;
    }

    /**
     * Overwrites the "codec_list" preference on every selection with the candidates' names,
     * normalised ranks and color formats in hex. Candidates with no name are left out. A JSON
     * error is only logged.
     */
    private static void saveCodecListToSp(String mimeType, ArrayList<IjkMediaCodecInfo> codecInfoList) {
        final JSONArray array = new JSONArray();
        try {
            for (IjkMediaCodecInfo info : codecInfoList) {
                if (info == null || info.mCodecInfo == null || TextUtils.isEmpty(info.mCodecInfo.getName())) continue;
                final JSONObject codecObject = new JSONObject();
                codecObject.put("codecName", info.mCodecInfo.getName());
                codecObject.put("rank", info.mRank);

                final MediaCodecInfo.CodecCapabilities codecCapabilities = info.mCodecInfo.getCapabilitiesForType(mimeType);
                final int[] colorFormats = codecCapabilities != null ? codecCapabilities.colorFormats : new int[0];

                final JSONArray colorFormatsArray = new JSONArray();
                for (int format : colorFormats) {
                    colorFormatsArray.put(Integer.toHexString(format));
                }
                codecObject.put("colorFormats", colorFormatsArray);
                array.put(codecObject);
            }
            final String codeListJson = array.toString();
            SpUtils.INSTANCE.put("codec_list", codeListJson);
        } catch (JSONException e) {
            LogUtils.e(TAG, "persist codec list failed: " + e.getMessage(), e);
        }
    }

    /**
     * Removing first keeps at most one pending startup watchdog. It is re-armed only between audio
     * start and the first frame, on a live player.
     */
    private void scheduleVideoRenderTimeoutMonitor(long delayMs) {
        mainHandler.removeCallbacks(videoRenderTimeout);
        if (mediaPlayer == null || isPlayerReleased) {
            return;
        }
        if (!blackScreenStartupTracker.hasAudioStarted() || blackScreenStartupTracker.hasVideoRendered()) {
            return;
        }
        mainHandler.postDelayed(videoRenderTimeout, delayMs);
    }

    /**
     * Affects only players constructed by initVideoPlayer after this call.
     */
    public static void setIjkLibLoader(IjkLibLoader ijkLibLoader) {
        IjkPlayerManager.ijkLibLoader = ijkLibLoader;
    }

    public static void setLogLevel(int logLevel) {
        IjkPlayerManager.logLevel = logLevel;
    }


    /**
     * Used for remote JSON options: the value is normalised first, then set. A native failure is
     * logged and the next option still applies.
     */
    private void setMediaPlayerOption(int category, String name, long value) {
        value = normalizeSafeOptionValue(category, name, value);
        try {
            mediaPlayer.setOption(category, name, value);
            Debuger.printfLog(String.format("设置选项: category=%d, key=%s, value=%d",
                    category, name, value));
        } catch (Exception e) {
            LogUtils.e(TAG, "set media player option failed: " + e.getMessage(), e);
            Debuger.printfLog("设置选项失败: category=" + category + ", key=" + name + ", value=" + value + " 错误: " + e.getMessage());
        }
    }

    /**
     * Sets the normalised local value, then replaces it with a different remote value if one
     * exists. For example, remote 8 MiB with local 4 MiB ends at 8 MiB. A remote 1 MiB was stored
     * as 4 MiB, equals the local value, and is not set twice.
     */
    private void setOptionRespectRemotePriority(IjkMediaPlayer player, int category, String key, long localValue) {
        if (player == null) return;
        try {
            localValue = normalizeSafeOptionValue(category, key, localValue);
            player.setOption(category, key, localValue);
            Long remoteValue = remoteOptionOverrides.get(buildOptionKey(category, key));
            if (remoteValue != null && remoteValue != localValue) {
                long safeRemote = normalizeSafeOptionValue(category, key, remoteValue);
                player.setOption(category, key, safeRemote);
                Debuger.printfLog("远程配置回写覆盖本地值: category=" + category + ", key=" + key + ", value=" + safeRemote);
            }
        } catch (Exception e) {
            Debuger.printfLog("setOptionRespectRemotePriority failed: category=" + category
                    + ", key=" + key + ", localValue=" + localValue + ", err=" + e.getMessage());
        }
    }

    // 仅当一个是硬解、另一个不是时，硬解的 current 优先
    private static boolean shouldPreferCodec(IjkMediaCodecInfo current, IjkMediaCodecInfo candidate) {
        // Called in the selection loop as (candidate, bestCodec), so on equal rank a hardware
        // candidate replaces a best codec that is not hardware.
        boolean currentHardware = current != null && current.mCodecInfo != null
                && isLikelyHardwareCodec(current.mCodecInfo);
        boolean candidateHardware = candidate != null && candidate.mCodecInfo != null
                && isLikelyHardwareCodec(candidate.mCodecInfo);
        return currentHardware != candidateHardware && currentHardware;
    }

    /**
     * HLS request logs print when enabled by switch, by PLAY_DIAG logging, or while native HLS
     * HTTP logging is not disabled.
     */
    private boolean shouldLogHlsRequest() {
        return hlsRequestLogEnabled || Debuger.shouldLogPlayDiag() || GSYVideoManager.hlsHttpLogDisable == 0;
    }

    /**
     * With the whitelist off, every event passes. With it on, messages without an "event=" prefix
     * are dropped along with unlisted events.
     */
    private boolean shouldLogDiagInLowMemory(String message) {
        if (!isLowMemoryDiagWhitelistEnabled()) {
            return true;
        }
        String event = extractDiagEvent(message);
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        return LOW_MEM_DIAG_WHITELIST.contains(event);
    }

    /**
     * Allows one sample every 2 s and records the time when allowing. The caller passes wall-clock
     * milliseconds.
     */
    private boolean shouldSampleHlsLog(long now) {
        if (now - lastHlsSampleLogMs < HLS_SAMPLE_LOG_INTERVAL_MS) {
            return false;
        }
        lastHlsSampleLogMs = now;
        return true;
    }



    /**
     * Static: suppresses a repeat of the same codec name and hardware mode within 30 s across all
     * instances. A different name or mode logs at once and restarts the window.
     */
    private static boolean shouldLogCodecSummary(String codecName, boolean onlyHardwareByMime) {
        long now = SystemClock.elapsedRealtime();
        if (TextUtils.equals(codecName, lastCodecLogName)
                && onlyHardwareByMime == lastCodecLogHardwareOnly
                && now - lastCodecLogTimeMs < CODEC_LOG_COOLDOWN_MS) {
            return false;
        }
        lastCodecLogName = codecName;
        lastCodecLogHardwareOnly = onlyHardwareByMime;
        lastCodecLogTimeMs = now;
        return true;
    }

    /**
     * The baseline position and time are taken now, so the first check after 3 s measures progress
     * from the moment of start.
     */
    private void startDecodeStallMonitor() {
        if (!decodeStallMonitorEnabled) {
            return;
        }
        mainHandler.removeCallbacks(decodeStallMonitor);
        lastDecodeCheckTimeMs = SystemClock.elapsedRealtime();
        lastDecodePositionMs = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        mainHandler.postDelayed(decodeStallMonitor, DECODE_CHECK_INTERVAL_MS);
    }

    /**
     * Counters are cleared so stalls observed before a pause or stop never carry over.
     */
    private void stopDecodeStallMonitor() {
        mainHandler.removeCallbacks(decodeStallMonitor);
        lowDecodeSampleCount = 0;
        dropFrameSampleCount = 0;
    }

    /**
     * Runs only while a network-quality listener is set, so the periodic TCP-speed scoring is tied
     * to that listener. Buffering and bandwidth info events still re-score without it.
     */
    private void startNetworkMonitor() {
        mainHandler.removeCallbacks(networkMonitor);
        if (networkQualityListener != null && !isPlayerReleased) {
            mainHandler.postDelayed(networkMonitor, 2000);
        }
    }

    private void stopNetworkMonitor() {
        mainHandler.removeCallbacks(networkMonitor);
    }

    /**
     * Removes only a matching outer pair; "[::1" is returned unchanged.
     */
    private String stripIpv6Brackets(String host) {
        if (TextUtils.isEmpty(host)) return host;
        if (host.startsWith("[") && host.endsWith("]")) {
            return host.substring(1, host.length() - 1);
        }
        return host;
    }

    /**
     * Scores with the given bandwidth, or the last known one when it is not positive, plus the
     * current RSSI. It records the buffer count, applies the throttled strategy, logs the score at
     * most every 5 s, and offers the numbers to the diagnostic scorer.
     */
    private void updateQualityScore(long bandwidthKbps, int recentBufferCount, long now) {
        long bw = bandwidthKbps > 0 ? bandwidthKbps : lastBandwidthKbps;
        int rssi = getWifiRssi(appContext);
        int score = computeNetworkQualityScore(bw, recentBufferCount, rssi);
        lastRecentBufferCount = recentBufferCount;
        applySmartBufferStrategy(score, now, false);
        if (now - lastQualityScoreLogMs > 5000) {
            lastQualityScoreLogMs = now;
            if (Debuger.shouldLogPlayDiag()) {
                LogUtils.i(TAG, "AdaptiveNetwork score=" + score + ", quality=" + currentNetworkQuality
                        + ", bw=" + bw + "kbps, buffers=" + recentBufferCount + ", rssi=" + rssi);
            }
            if (Debuger.shouldLogPlayDiag()) {
                logDiag("event=net_score|ts=" + System.currentTimeMillis() + "|sid=" + diagSid()
                        + "|bw_kbps=" + bw
                        + "|score=" + score
                        + "|quality=" + currentNetworkQuality
                        + "|rssi=" + rssi
                        + "|buffers=" + recentBufferCount);
            }
        }
        maybeLogDiagScore(now, bw, recentBufferCount, rssi, "net_score");
    }

    /**
     * Fetches the base timeout lazily, computes the scaled value and skips unchanged values. The
     * static copies let the next session recognise this adaptive timeout and recover its base.
     */
    private void updateTimeoutForQuality(NetworkQuality quality) {
        if (quality == null) return;
        if (baseBufferTimeoutMs <= 0) {
            baseBufferTimeoutMs = GSYVideoManager.instance().getTimeOut();
        }
        int newTimeout = resolveTimeoutForQuality(quality, baseBufferTimeoutMs);
        if (newTimeout <= 0 || newTimeout == lastAppliedTimeoutMs) {
            return;
        }
        boolean needTimeOutOther = GSYVideoManager.instance().isNeedTimeOutOther();
        GSYVideoManager.instance().setTimeOut(newTimeout, needTimeOutOther);
        lastAppliedTimeoutMs = newTimeout;
        lastAdaptiveTimeoutMs = newTimeout;
        lastAdaptiveBaseTimeoutMs = baseBufferTimeoutMs;
        if (Debuger.shouldLogPlayDiag()) {
            LogUtils.i(TAG, "AdaptiveNetwork timeout=" + newTimeout + "ms quality=" + quality);
        }
    }

    /**
     * Returns 0 once released or before init instead of touching the native player.
     */
    @Override
    public synchronized long getNetSpeed() {
        if (isPlayerReleased || mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getTcpSpeed();
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (isPlayerReleased) {
            return 0;
        }
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public synchronized long getDuration() {
        if (isPlayerReleased) {
            return 0;
        }
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public String getLastIpSource() {
        return lastIpSource;
    }

    public String getLastSegmentHost() {
        return lastSegmentHost;
    }

    public String getLastSegmentOriginHost() {
        return lastSegmentOrigin;
    }

    public int getLastSegmentHttpCode() {
        return lastSegmentHttpCode;
    }

    public long getLastSegmentSpeedKbps() {
        return lastSegmentSpeedKbps;
    }

    public long getLastSegmentUpdateMs() {
        return lastSegmentUpdateMs;
    }

    /**
     * Returns null once released, so callers cannot reach a player that release or reset has
     * already torn down.
     */
    @Override
    public synchronized IMediaPlayer getMediaPlayer() {
        return isPlayerReleased ? null : mediaPlayer;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    @Override
    public synchronized int getVideoHeight() {
        if (isPlayerReleased || mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVideoHeight();
    }

    /**
     * A SAR of 1/1 is returned without a player, so callers computing aspect ratios never divide
     * by zero.
     */
    @Override
    public synchronized int getVideoSarDen() {
        if (isPlayerReleased || mediaPlayer == null) {
            return 1;
        }
        return mediaPlayer.getVideoSarDen();
    }

    @Override
    public synchronized int getVideoSarNum() {
        if (isPlayerReleased || mediaPlayer == null) {
            return 1;
        }
        return mediaPlayer.getVideoSarNum();
    }

    @Override
    public synchronized int getVideoWidth() {
        if (isPlayerReleased || mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVideoWidth();
    }

        /**
         * Builds a new native player for the GSYModel carried in msg.obj. It resets all
         * per-session state, installs native listeners, applies options, picks a decoder, sets the
         * data source and prepares the adaptive state. Errors in the main block are logged, and
         * initSuccess and the stutter monitor still follow.
         */
        @Override
        public synchronized void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager) {
            Debuger.printfLog("开始初始化IJK播放器");
            // The application context is kept so later Wi-Fi and device queries do not hold an
            // Activity.
            appContext = context != null ? context.getApplicationContext() : null;
            if (appContext != null) {
                deviceLevel = DevicesInfoUtils.judgeDeviceLevel(appContext);
                memoryLevel = DevicesInfoUtils.judgeMemory(appContext);
                lowMemoryDevice = DevicesInfoUtils.isMemoryBelow1G(appContext);
                refreshLowMemoryConfig();
                // Applied before the native player exists, so the global hlsHttpLogDisable is
                // already 1 when it is passed to the new player below.
                if (isLowMemoryLogReduceEnabled()) {
                    applyLowMemoryOverrides();
                }
            }
            isPlayerReleased = false;
            // Cleared before the new player is created, so guarded calls work again.
            mediaPlayer = (ijkLibLoader == null) ? new IjkMediaPlayer() : new IjkMediaPlayer(ijkLibLoader);

            lastAppliedQuality = null;
            int currentTimeOutMs = GSYVideoManager.instance().getTimeOut();
            // If the manager still holds the timeout a previous session set adaptively, that
            // session's base is reused; otherwise the current timeout is the base.
            baseBufferTimeoutMs = currentTimeOutMs == lastAdaptiveTimeoutMs ? lastAdaptiveBaseTimeoutMs : currentTimeOutMs;
            lastAppliedTimeoutMs = -1;
            lastQualityScore = -1;
            lastQualityScoreMs = 0L;
            lastQualityScoreLogMs = 0L;
            lastRecentBufferCount = 0;
            firstFrameLogged = false;
            resetStartupVideoSize();
            videoComplexityInfo.reset();  // 重置视频复杂度信息
            decoderFallbackTriggered = false;
            lastDecoderFallbackMs = 0;
            audioVideoFailureReported = false;
            seekInProgress = false;  // ✅ 重置seek标志
            audioStreamInfoInvalidReported = false;
            audioRenderingStarted = false;
            blackScreenStartupTracker.reset();
            // The hard-timeout threshold is read from preferences at each init, so a changed
            // preference takes effect on the next session.
            blackScreenStartupTracker.setHardTimeoutThresholdMs(resolveAudioVideoStartupTimeoutMs());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setHlsHttpLogDisable(GSYVideoManager.hlsHttpLogDisable);

            // Every native log line is forwarded to Debuger and checked for invalid audio stream
            // info.
            mediaPlayer.setAllNativeLogListener(new IjkAllNativeLogListener() {
                @Override
                public void actionLog(String tag, String msg) {
                    Debuger.printfLog(tag, msg);
                    maybeReportAudioStreamInfoInvalid(tag, msg);
                }

                @Override
                public void actionLogFormat(String tag, String msgFormat, Object... args) {
                    // Formatted with the default locale, and only to feed the same two consumers
                    // as actionLog.
                    String msg = String.format(msgFormat, args);
                    Debuger.printfLog(tag, msg);
                    maybeReportAudioStreamInfoInvalid(tag, msg);
                }

                @Override
                public void eventHandlerMessage(Message msg) {
                    // Every native message first updates the audio/video tracker, whatever its
                    // code.
                    handleAudioVideoSignal(msg.what, SystemClock.elapsedRealtime());

                    // 这些消息不输出限频的普通日志
                    boolean isOtherMessage = false;
                    // These codes are never printed by the rate-limited generic log below. 99003
                    // is also excluded; it has its own diagnostic.
                    switch (msg.what) {
                        case 3:
                        case 10004:
                        case 99001:
                        case 99002:
                        case 13008:
                        case 13010:
                            isOtherMessage = true;
                            break;
                        default:
                            isOtherMessage = false;
                            break;
                    }
                    boolean isError = false;
                    switch (msg.what) {
                        case 100:
                        case 11003:
                        case 12003:
                        case 12004:
                        case 12005:
                            isError = true;
                            break;
                        default:
                            isError = false;
                            break;
                    }
                    // Error codes are always printed. Other messages share a 30 s window with the
                    // hls_segment_stat diagnostic.
                    if (isError) {
                        Debuger.printfLog("mdd_play", "native error message:" + msg);
                    } else if (!isOtherMessage && msg.what != 99003) {
                        long now = SystemClock.elapsedRealtime();
                        if ((now - lastEventHandlerLogTime) >= 30_000L) {
                            Debuger.printfLog("mdd_play", "native message:" + msg);
                            lastEventHandlerLogTime = now;
                        }
                    }
                    // These native codes are reported to the manager's onError at once, except
                    // 12005, which is debounced below.
                    switch (msg.what) {
                        case 11003:
                        case 12003:
                        case -10000:
                        case 12004:
                        case 12005:
                            Debuger.printfLog("mdd_play", "AMEDIACODEC__UNKNOWN_ERROR");
                            Debuger.printfLog("mdd_play", String.format("what=%s , arg1=%s - arg2=%s - [%s]", msg.what, msg.arg1, msg.arg2, msg.obj));
                            
                            // ✅ 特殊处理 12005 错误码
                            if (msg.what == 12005) {
                                long currentTime = System.currentTimeMillis();
                                // For example, 12005 at t=0 only records the time; another at t=4
                                // s is ignored; one at t=12 s is reported and the timer clears, so
                                // the next 12005 starts over.
                                if (firstError12005Time == 0) {
                                    // 第一次收到 12005 错误，只记录时间，不立即上报
                                    firstError12005Time = currentTime;
                                } else {
                                    // 距第一次收到 12005 错误超过 10 秒才上报
                                    long timeDiff = currentTime - firstError12005Time;
                                    if (timeDiff > 10_000) {
                                        GSYVideoManager.instance().onError(mediaPlayer, msg.what, msg.arg1);
                                        firstError12005Time = 0;
                                    }
                                }
                            } else {
                                // 其他错误码立即上报
                                GSYVideoManager.instance().onError(mediaPlayer, msg.what, msg.arg1);
                            }
                            break;
                        default:
                            break;
                    }

                    switch (msg.what) {
                        // Per-request HLS statistics. The Bundle carries url, http_code, read_time
                        // (converted with nativeReadTimeUsToMs) and file_size. A missing Bundle
                        // leaves these at empty or 0.
                        case 99003: {
                            if (msg.obj == null) {
                                break;
                            }
                            Bundle b = null;
                            if (msg.obj instanceof Bundle) {
                                b = (Bundle) msg.obj;
                            }
                            String url = (b != null) ? b.getString("url", "") : "";
                            int httpCode = (b != null) ? b.getInt("http_code") : 0;
                            int readTimeUs = (b != null) ? b.getInt("read_time") : 0;
                            long fileSize = (b != null) ? b.getLong("file_size") : 0L;

                            // 记录 http_code 到崩溃上下文
                            if (httpCode > 0) {
                                // Kept in the crash context so a later crash report carries the
                                // most recent HTTP status.
                                PlaybackCrashContext.put("http_code", String.valueOf(httpCode));
                            }

                            // 限频输出分片统计日志
                            if (Debuger.shouldLogPlayDiag() && b != null) {
                                // Shares lastEventHandlerLogTime with the generic message log, so
                                // at most one of the two prints per 30 s.
                                long now = SystemClock.elapsedRealtime();
                                if ((now - lastEventHandlerLogTime) >= 30_000L) {
                                    logDiag("event=hls_segment_stat|ts=" + System.currentTimeMillis()
                                            + "|sid=" + diagSid()
                                            + "|what=99003"
                                            + "|http=" + httpCode
                                            + "|rt_us=" + readTimeUs
                                            + "|bytes=" + fileSize
                                            + "|url=" + cleanUrl(url));
                                    lastEventHandlerLogTime = SystemClock.elapsedRealtime();
                                }
                            }

                            // Every segment message is counted. Failures include any status of 400
                            // or more and any non-positive value passed to isHlsSegmentFail.
                            boolean failByStatus = isHlsSegmentFail(httpCode, readTimeUs, fileSize);
                            hlsSegmentTotalCount++;
                            if (failByStatus) {
                                hlsSegmentFailCount++;
                            }

                            if (shouldLogHlsRequest()) {
                                String logMsg;
                                if (msg.obj instanceof Bundle) {
                                    String segmentUrl = ((Bundle) msg.obj).getString("url", "");
                                    String node = resolveNodeFromUrl(segmentUrl);
                                    String origin = resolveOriginHostFromUrl(segmentUrl);
                                    logMsg = String.format("HLS 请求回调: ret=%d t=%d node=%s origin=%s %s", msg.arg1, msg.arg2, node, origin, msg.obj);
                                } else {
                                    logMsg = String.format("HLS 请求回调: ret=%d t=%d node=%s origin=%s %s", msg.arg1, msg.arg2, "-","-", msg.obj);
                                }
                                Debuger.printfLog("mdd_play", logMsg);
                            }

                            // Logged once per session, only when the initial URL host was an IP.
                            // redirect=1 when the segment's host differs from that IP. It prints
                            // through Debuger directly, so neither the diagnostic switch nor the
                            // low-memory whitelist filters it.
                            if (msg.obj instanceof Bundle && !cdnNodeBindingLogged && isIpLike(currentHttpDnsCandidateIp)) {
                                String segmentUrl = ((Bundle) msg.obj).getString("url", "");
                                String node = resolveNodeFromUrl(segmentUrl);
                                if (!TextUtils.isEmpty(node) && !"-".equals(node)) {
                                    Debuger.printfLog("PLAY_DIAG",
                                            "event=cdn_node_binding|ts=" + System.currentTimeMillis()
                                                    + "|sid=" + diagSid()
                                                    + "|candidate_ip=" + currentHttpDnsCandidateIp
                                                    + "|final_node=" + node
                                                    + "|redirect=" + (!currentHttpDnsCandidateIp.equals(node) ? 1 : 0)
                                                    + "|origin=" + resolveOriginHostFromUrl(segmentUrl)
                                                    + "|url=" + cleanUrl(segmentUrl));
                                    cdnNodeBindingLogged = true;
                                    PlaybackCrashContext.updateCdnNode(node, httpCode);
                                }
                            }

                            // The last-segment fields are written only here, so with diagnostics
                            // off they keep their -1 and "-" values and computeDiagScore has no
                            // segment data.
                            if (msg.obj instanceof Bundle && Debuger.shouldLogPlayDiag()) {
                                Bundle data = (Bundle) msg.obj;
                                String segmentUrl = data.getString("url", "");
                                int http = data.getInt("http_code");
                                int readUs = data.getInt("read_time");
                                long bytes = data.getLong("file_size");
                                long readMs = nativeReadTimeUsToMs(readUs);
                                long speedKbps = computeSegmentSpeedKbps(bytes, readUs);
                                String node = resolveNodeFromUrl(segmentUrl);
                                String origin = resolveOriginHostFromUrl(segmentUrl);
                                String host = extractHostFromUrl(segmentUrl);
                                String ipSource = resolveIpSource(segmentUrl);
                                // HTTPDNS resolve time and source are read from preferences on
                                // every segment. -1 and "-" mean nothing was stored.
                                long resolveMs = SpUtils.INSTANCE.getLong("PLAYER_HTTPDNS_RESOLVE_MS", -1L);
                                String source = SpUtils.INSTANCE.getString("PLAYER_HTTPDNS_SOURCE", "-");

                                lastSegmentHttpCode = http;
                                lastSegmentReadTimeMs = readMs;
                                lastSegmentBytes = bytes;
                                lastSegmentSpeedKbps = speedKbps;
                                lastSegmentHost = host;
                                lastSegmentNode = node;
                                lastSegmentOrigin = origin;
                                lastSegmentUpdateMs = SystemClock.elapsedRealtime();
                                lastResolveMs = resolveMs;
                                lastResolveSource = source;
                                lastIpSource = ipSource;

                                long nowMs = System.currentTimeMillis();
                                if (failByStatus) {
                                    logDiag(new StringBuilder()
                                            .append("event=segment_request_fail|ts=").append(nowMs)
                                            .append("|sid=").append(diagSid())
                                            .append("|url=").append(cleanUrl(segmentUrl))
                                            .append("|node=").append(node)
                                            .append("|redirect_from_ip=")
                                            .append((isIpLike(currentHttpDnsCandidateIp) && !currentHttpDnsCandidateIp.equals(node)) ? currentHttpDnsCandidateIp : "-")
                                            .append("|final_node=").append(node)
                                            .append("|origin=").append(origin)
                                            .append("|ip_source=").append(ipSource)
                                            .append("|http=").append(http)
                                            .append("|bytes=").append(bytes)
                                            .append("|rt_ms=").append(readMs)
                                            .append("|speed_kbps=").append(speedKbps)
                                            .append("|fail_total=").append(hlsSegmentFailCount)
                                            .append("|req_total=").append(hlsSegmentTotalCount)
                                            .toString());
                                }

                                // 404 and 403 each get their own event. The host field prefers the
                                // origin taken from the path.
                                if (http == 404) {
                                    String urlHost = extractHostFromUrl(segmentUrl);
                                    String headerHost = TextUtils.isEmpty(origin) ? "-" : origin;
                                    String displayHost = !TextUtils.isEmpty(origin) ? origin : (!TextUtils.isEmpty(urlHost) ? urlHost : "-");
                                    logDiag(new StringBuilder()
                                            .append("event=http_404|ts=").append(nowMs)
                                            .append("|sid=").append(diagSid())
                                            .append("|url=").append(cleanUrl(segmentUrl))
                                            .append("|http=").append(http)
                                            .append("|url_host=").append(TextUtils.isEmpty(urlHost) ? "-" : urlHost)
                                            .append("|host=").append(displayHost)
                                            .append("|header_host=").append(headerHost)
                                            .toString());
                                }

                                if (http == 403) {
                                    String urlHost = extractHostFromUrl(segmentUrl);
                                    String headerHost = TextUtils.isEmpty(origin) ? "-" : origin;
                                    String displayHost = !TextUtils.isEmpty(origin) ? origin : (!TextUtils.isEmpty(urlHost) ? urlHost : "-");
                                    logDiag(new StringBuilder()
                                            .append("event=http_403|ts=").append(nowMs)
                                            .append("|sid=").append(diagSid())
                                            .append("|url=").append(cleanUrl(segmentUrl))
                                            .append("|http=").append(http)
                                            .append("|url_host=").append(TextUtils.isEmpty(urlHost) ? "-" : urlHost)
                                            .append("|host=").append(displayHost)
                                            .append("|header_host=").append(headerHost)
                                            .toString());
                                }

                                // Redirects are logged only for .ts and .m4s segment URLs, with
                                // the target taken from extractRedirectUrl.
                                if (http >= 300 && http < 400 && (segmentUrl.contains(".ts") || segmentUrl.contains(".m4s"))) {
                                    String location = extractRedirectUrl(data);
                                    String redirectNode = resolveNodeFromUrl(location);
                                    logDiag(new StringBuilder()
                                            .append("event=segment_redirect|ts=").append(nowMs)
                                            .append("|sid=").append(diagSid())
                                            .append("|url=").append(cleanUrl(segmentUrl))
                                            .append("|http=").append(http)
                                            .append("|location=").append(cleanUrl(location))
                                            .append("|redirect_node=").append(TextUtils.isEmpty(redirectNode) ? "-" : redirectNode)
                                            .toString());
                                }

                                if (shouldSampleHlsLog(nowMs)) {
                                    // Integer percentage, e.g. 3 failures out of 40 requests gives
                                    // 7.
                                    long failRatePct = hlsSegmentTotalCount > 0 ? (hlsSegmentFailCount * 100 / hlsSegmentTotalCount) : 0;
                                    logDiag("event=segment_request_sample"
                                            + "|ts=" + nowMs
                                            + "|sid=" + diagSid()
                                            + "|url=" + cleanUrl(segmentUrl)
                                            + "|node=" + node
                                            + "|origin=" + origin
                                            + "|ip_source=" + ipSource
                                            + "|resolve_source=" + source
                                            + "|resolve_ms=" + resolveMs
                                            + "|http=" + http
                                            + "|bytes=" + bytes
                                            + "|rt_ms=" + readMs
                                            + "|speed_kbps=" + speedKbps
                                            + "|fail_rate=" + failRatePct
                                            + "|fail_total=" + hlsSegmentFailCount
                                            + "|req_total=" + hlsSegmentTotalCount);
                                }
                                // Segment URLs only qualify when they contain ".m3u8", so this
                                // catches responses for playlists fetched through the same path.
                                maybeSampleM3u8Content(segmentUrl, http);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

            // The listener returns true for every native invoke event.
            mediaPlayer.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {

                @Override
                public boolean onNativeInvoke(int what, Bundle args) {
                    return true;
                }
            });

            // msg.obj must be a GSYModel; its URL, headers, speed, cache and looping settings
            // drive the rest of init.
            GSYModel gsyModel = (GSYModel) msg.obj;
            String url = gsyModel.getUrl();
            String candidateHost = extractHostFromUrl(url);
            // Recorded before any request so the first segment can be compared against it for
            // cdn_node_binding.
            currentHttpDnsCandidateIp = isIpLike(candidateHost) ? candidateHost : "-";
            cdnNodeBindingLogged = false;
            isHlsSource = !TextUtils.isEmpty(url) && url.contains(".m3u8");
            soundTouchEnabled = gsyModel.getSpeed() != 1 && gsyModel.getSpeed() > 0;
            // Cleared before parsing so the options below start with no overrides from an earlier
            // session.
            remoteOptionOverrides.clear();
            if (Debuger.shouldLogPlayDiag()) {
                logDiag(new StringBuilder()
                        .append("event=player_init|ts=").append(System.currentTimeMillis())
                        .append("|sid=").append(diagSid())
                        .append("|url=").append(cleanUrl(url))
                        .append("|decoder=").append(GSYVideoType.isMediaCodec() ? "hw" : "sw")
                        .append("|device=").append(deviceLevel)
                        .append("|mem=").append(memoryLevel)
                        .append("|hls=").append(isHlsSource)
                        .toString());
            }

            // Remote JSON replaces the default block entirely; applyDefaultOptions runs only when
            // no JSON came or the JSON failed to parse.
            String optionsJson = gsyModel.getOptionsJson();
            if (!TextUtils.isEmpty(optionsJson)) {
                Debuger.printfLog("接收到服务器下发的 JSON 配置: " + optionsJson);
                applyOptionsFromJson(optionsJson);
            } else {
                Debuger.printfLog("未接收到服务器下发的 JSON 配置，将应用默认配置 ");
                applyDefaultOptions(appContext);
            }
            // Run again after JSON parsing, because the JSON may have turned stutter or HLS logs
            // back on.
            if (isLowMemoryLogReduceEnabled()) {
                applyLowMemoryOverrides();
            }
            // The startup options are set here whether or not JSON was given. Remote values still
            // win through setOptionRespectRemotePriority.
            try {
            if (GSYVideoType.isMediaCodec()) {
                Debuger.printfLog("enable mediaCodec");
                mediaPlayer.setOption(4, "mediacodec", 1);//开启硬解码
            }
            mediaPlayer.setOption(4, "mediacodec-auto-rotate", 0);
            setOptionRespectRemotePriority(mediaPlayer, 4, "mediacodec-handle-resolution-change", 0);

            // 起播阶段的缓冲上限
            setOptionRespectRemotePriority(mediaPlayer, 4, "max-buffer-size", resolveStartupMaxBufferSize());
            // 格式层重排序队列：低内存优化时缩小队列以降低内存占用
            int reorderQueueSize = isLowMemoryOptimizationEnabled() ? 8 : 16;
            // Set directly, so no remote override is re-applied to this key. Low-memory
            // optimisation halves the queue to 8 entries.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reorder_queue_size", reorderQueueSize);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "find_stream_info", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            // 起播阶段的探测大小与分析时长
            long probeSize = resolveStartupProbeSize(isHlsSource);
            // The result is 4 MiB and 12 s for both source types, as the helpers clamp to those
            // floors.
            long analyzeduration = resolveStartupAnalyzeDurationUs(isHlsSource);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", probeSize);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", analyzeduration);
            setOptionRespectRemotePriority(mediaPlayer, 4, "framedrop", resolveStartupFrameDrop());
            if (isLowEndPlaybackDevice()) {
                setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8);
            }
            setOptionRespectRemotePriority(mediaPlayer, 4, "packet-buffering", resolveStartupPacketBuffering());
            mediaPlayer.setOption(4, "start-on-prepared", 0);

            setOptionRespectRemotePriority(mediaPlayer, 4, "mediacodec-sync", 1);

                // Runs when the native player asks for a decoder for a MIME type. It lists
                // matching system decoders, ranks them and applies the preference blacklist and
                // preferred codec, then returns a codec name, or null when no usable candidate is
                // found.
                mediaPlayer.setOnMediaCodecSelectListener(new IjkMediaPlayer.OnMediaCodecSelectListener() {
                    @Override
                    public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
                        if (TextUtils.isEmpty(mimeType))
                            return null;
                        final boolean shouldLogPlayDiag = Debuger.shouldLogPlayDiag();

                        if (shouldLogPlayDiag) {
                            LogUtils.i("IjkPlayerManager", String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
                        }

                        // In hardware-only mode software decoders are skipped outright; the first
                        // three skipped names are kept for the summary log.
                        boolean hardwareOnly = GSYVideoType.isMediaCodec() || GSYVideoType.isHardwareDecodeOnly();
                        StringBuilder softwareList = new StringBuilder();
                        int softwareCount = 0;

                        ArrayList<IjkMediaCodecInfo> candidates = new ArrayList<IjkMediaCodecInfo>();
                        int numCodecs = MediaCodecList.getCodecCount();
                        for (int i = 0; i < numCodecs; i++) {
                            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                            if (shouldLogPlayDiag) {
                                LogUtils.d("IjkPlayerManager", String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
                            }
                            if (codecInfo.isEncoder())
                                continue;

                            if (hardwareOnly && isSoftwareCodec(codecInfo)) {
                                softwareCount++;
                                if (softwareCount <= 3) {
                                    if (softwareList.length() > 0) {
                                        softwareList.append(",");
                                    }
                                    softwareList.append(codecInfo.getName());
                                }
                                continue;
                            }

                            String[] types = codecInfo.getSupportedTypes();
                            if (null == types)
                                continue;

                            for (String type : types) {
                                if (TextUtils.isEmpty(type)) {
                                    continue;
                                }

                                if (shouldLogPlayDiag) {
                                    LogUtils.d("IjkPlayerManager", String.format(Locale.US, "    mime: %s", type));
                                }

                                // MIME types match case-insensitively. setupCandidate may decline
                                // a codec, which then is simply not a candidate.
                                if (type.equalsIgnoreCase(mimeType)) {
                                    IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                                    if (null == candidate) {
                                        continue;
                                    }
                                    int rawRank = candidate.mRank;
                                    // The rank is replaced by its normalised value before storing,
                                    // so both selection and the saved codec list see normalised
                                    // ranks.
                                    int normalizedRank = normalizeCodecRank(codecInfo, rawRank);
                                    candidate.mRank = normalizedRank;
                                    candidates.add(candidate);

                                    if (shouldLogPlayDiag) {
                                        LogUtils.i("IjkPlayerManager", String.format(Locale.US, "candidate codec: %s rank=%d rawRank=%d",
                                                codecInfo.getName(), candidate.mRank, rawRank));
                                    }
                                    candidate.dumpProfileLevels(mimeType);
                                }
                            }
                        }

                        if (candidates.isEmpty()) {
                            if (hardwareOnly) {
                                LogUtils.e("IjkPlayerManager", "No hardware codec available while hardware-only is enabled.");
                            }
                            logCodecSummary(mimeType, profile, level, hardwareOnly, softwareCount, softwareList.toString(), null);
                            return null;
                        }

                        // The saved list lets other code read which decoders were available for
                        // this type.
                        saveCodecListToSp(mimeType, candidates);

                        // The default is the first candidate in MediaCodecList order.
                        IjkMediaCodecInfo defaultCodec = candidates.get(0);
                        String selectedCodec = SpUtils.INSTANCE.getString("selected_codec", "");
                        boolean hasValidSelectedCodec = !TextUtils.isEmpty(selectedCodec);

                        // The blacklist preference is split on ';'. An empty preference yields
                        // only "", which matches no named codec.
                        String block_codec = SpUtils.INSTANCE.getString("codec_blacklist", "");
                        List<String> blockCodecList = Arrays.asList(block_codec.split(";"));
                        Set<String> block_codec_set = new HashSet<>(blockCodecList);

                        IjkMediaCodecInfo bestCodec = null;
                        // 判断 defaultCodec 是否有效：非 null，mCodecInfo 不为 null，且名字不为空
                        boolean hasValidDefaultCodec = (defaultCodec != null && 
                                                       defaultCodec.mCodecInfo != null && 
                                                       !TextUtils.isEmpty(defaultCodec.mCodecInfo.getName()));
                        
                        // The starting best is the default when valid and not blacklisted,
                        // otherwise the first valid candidate not on the blacklist. It stays null
                        // when every candidate is blacklisted.
                        if (!hasValidDefaultCodec) {
                            // 默认解码器无效，从候选列表中找一个非黑名单的
                            for (IjkMediaCodecInfo candidate : candidates) {
                                if (candidate != null && 
                                    candidate.mCodecInfo != null && 
                                    !TextUtils.isEmpty(candidate.mCodecInfo.getName()) &&
                                    !block_codec_set.contains(candidate.mCodecInfo.getName())) {
                                    bestCodec = candidate;
                                    break;
                                }
                            }
                        } else {
                            // defaultCodec 有效，检查是否在黑名单中
                            if (block_codec_set.contains(defaultCodec.mCodecInfo.getName())) {
                                // 默认解码器在黑名单中，从候选列表中找一个非黑名单的
                                for (IjkMediaCodecInfo candidate : candidates) {
                                    if (candidate != null && 
                                        candidate.mCodecInfo != null && 
                                        !TextUtils.isEmpty(candidate.mCodecInfo.getName()) &&
                                        !block_codec_set.contains(candidate.mCodecInfo.getName())) {
                                        bestCodec = candidate;
                                        break;
                                    }
                                }
                            } else {
                                // defaultCodec 有效且不在黑名单中，使用它
                                bestCodec = defaultCodec;
                            }
                        }
                        
                        // 如果找到了有效的候选解码器，从整个候选列表中选择最佳解码器
                        if (bestCodec != null && 
                            bestCodec.mCodecInfo != null && 
                            !TextUtils.isEmpty(bestCodec.mCodecInfo.getName())) {
                            // 在整个候选列表中找优先级最高的非黑名单解码器
                            for (IjkMediaCodecInfo candidate : candidates) {
                                // Full scan: the preferred "selected_codec" wins immediately if it
                                // is present and not blacklisted. Otherwise the highest normalised
                                // rank wins, and a hardware candidate wins ties.
                                if (candidate == null || 
                                    candidate.mCodecInfo == null || 
                                    TextUtils.isEmpty(candidate.mCodecInfo.getName())) {
                                    continue;
                                }
                                
                                // 跳过黑名单中的解码器
                                if (block_codec_set.contains(candidate.mCodecInfo.getName())) {
                                    LogUtils.e("IjkPlayerManager", "解码器在block列表中: " + candidate.mCodecInfo.getName());
                                    continue;
                                }
                                
                                // 如果有历史选择的解码器，优先使用
                                if (hasValidSelectedCodec && candidate.mCodecInfo.getName().equals(selectedCodec)) {
                                    bestCodec = candidate;
                                    break;
                                }
                                
                                // 比较优先级：使用归一化后的 mRank
                                // 选择优先级最高的：rank数值更高，或者rank相同时使用shouldPreferCodec
                                if (candidate.mRank > bestCodec.mRank ||
                                    (candidate.mRank == bestCodec.mRank && shouldPreferCodec(candidate, bestCodec))) {
                                    bestCodec = candidate;
                                }
                            }
                            
                            if (shouldLogPlayDiag) {
                                LogUtils.i("IjkPlayerManager", String.format(Locale.US, "selected codec: %s rank=%d",
                                        bestCodec.mCodecInfo.getName(), bestCodec.mRank));
                            }
                        }
                        
                        // 最终检查：如果没有找到有效的解码器，返回 null
                        if (bestCodec != null && 
                            bestCodec.mCodecInfo != null && 
                            !TextUtils.isEmpty(bestCodec.mCodecInfo.getName())) {
                            // Recorded statically for watchdog logs. The complexity info gets
                            // MIME, profile and level now; the first-frame handler fills in width
                            // and height.
                            lastSelectedCodecName = bestCodec.mCodecInfo.getName();
                            videoComplexityInfo.setCodecInfo(mimeType, profile, level, 0, 0);
                            logCodecSummary(mimeType, profile, level, hardwareOnly, softwareCount, softwareList.toString(), bestCodec);

                            // 查询所选解码器对该类型的能力（结果未使用）
                            bestCodec.mCodecInfo.getCapabilitiesForType(mimeType);
                            return bestCodec.mCodecInfo.getName();
                        } else {
                            // 没有找到有效的可用解码器
                            if (bestCodec == null) {
                                LogUtils.e("IjkPlayerManager", "No usable codec candidate remains after validation.");
                            }
                            return null;
                        }

                    }
                });
                // With caching enabled and a cache manager present, the data source is set by the
                // cache logic instead of here.
                if (gsyModel.isCache() && cacheManager != null) {
                    cacheManager.doCacheLogic(context, mediaPlayer, url, gsyModel.getMapHeadData(), gsyModel.getCachePath());
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        // android.resource URIs are read through RawDataSourceProvider rather than
                        // by URL.
                        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {

                            RawDataSourceProvider rawDataSourceProvider = RawDataSourceProvider.create(context, uri);
                            mediaPlayer.setDataSource(rawDataSourceProvider);
                        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                            // The descriptor is closed by try-with-resources as soon as
                            // setDataSource returns. Open or set failures are only logged.
                            try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                                        .openFileDescriptor(uri, "r")) {
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                mediaPlayer.setDataSource(fileDescriptor);
                            } catch (Exception exception) {
                                LogUtils.e("IjkPlayerManager", "content data source failed: " + exception.getMessage(), exception);
                            }
                        } else {
                            // Every other scheme, including http(s) and file paths, goes to the
                            // player with the model's headers.
                            mediaPlayer.setDataSource(url, gsyModel.getMapHeadData());
                        }
                    } else {
                        mediaPlayer.setDataSource(url, gsyModel.getMapHeadData());
                    }
                }

                mediaPlayer.setLooping(gsyModel.isLooping());
                // Speed is applied only when it is positive and not 1. soundTouchEnabled was set
                // from the same test above.
                if (gsyModel.getSpeed() != 1 && gsyModel.getSpeed() > 0) {
                    mediaPlayer.setSpeed(gsyModel.getSpeed());
                }


                IjkMediaPlayer.native_setLogLevel(logLevel);
                // Order matters: the option list overrides startup options, then remote critical
                // keys override the list.
                initIJKOption(mediaPlayer,optionModelList);
                reapplyRemoteCriticalFormatOptions(mediaPlayer);
                // 如果之前有保存的带宽数据，使用更准确的评分；否则使用默认评分
                if (adaptiveNetworkEnabled) {
                    // HLS sources never start as EXCELLENT, so their first buffer options are at
                    // most GOOD.
                    currentNetworkQuality = detectInitialNetworkQuality(appContext);
                    if (isHlsSource && currentNetworkQuality == NetworkQuality.EXCELLENT) {
                        currentNetworkQuality = NetworkQuality.GOOD;
                    }
                    int score = estimateScoreFromQuality(currentNetworkQuality);
                    // A bandwidth recorded earlier on this instance replaces the class-based
                    // estimate with a real score, with no stalls counted.
                    if (lastBandwidthKbps > 0) {
                        int rssi = getWifiRssi(appContext);
                        score = computeNetworkQualityScore(lastBandwidthKbps, 0, rssi);
                    }
                    if (Debuger.shouldLogPlayDiag()) {
                        LogUtils.i("IjkPlayerManager", "AdaptiveNetwork initial quality=" + currentNetworkQuality
                                + ", score=" + score + ", lastBandwidthKbps=" + lastBandwidthKbps);
                    }
                    // Forced so the throttle cannot skip the first application.
                    applySmartBufferStrategy(score, SystemClock.elapsedRealtime(), true);
                }
                adaptiveBufferCount = 0;
                // Both listeners forward to this manager's PlayerEventForwarder methods.
                mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                        return onInfoFromBaseManager(mp,  what,  extra);

                    }
                });
                mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                        onVideoSizeChangedFromBaseManager(mp,width,height,sar_num,sar_den);

                    }
                });
            } catch (Exception e) {
                LogUtils.e("IjkPlayerManager", "initVideoPlayer failed: " + e.getMessage(), e);
                Debuger.printfLog("初始化IJK播放器 Exception :" + e.getMessage());
            }
            // Outside the try, so initSuccess runs even if configuration threw partway.
            initSuccess(gsyModel);

            // Created here but started by start(). A null stutter listener gets the default
            // logging listener.
            stutterMonitor = new StutterMonitor(mediaPlayer, stutterListener != null ? stutterListener : createDefaultStutterListener(),
                    stutterLogEnabled, stutterToastEnabled, resolveFreezeThresholdMs());
            if (isLowMemoryOptimizationEnabled()) {
                // Low-memory optimisation lengthens the stutter check interval to 2500 ms.
                stutterMonitor.setCheckIntervalMs(2500);
            }
            Debuger.printfLog("初始化IJK播放器 完成");

        }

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

    /**
     * Bumping the epoch tells the runtime watchdog that output stopped on purpose. start()
     * restarts the monitors stopped here.
     */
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
        // The soundtouch option must be set before preparation, so speed changes with soundtouch
        // requested by setSpeed apply from here.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", soundTouchEnabled ? 1L : 0L);
        mediaPlayer.prepareAsync();
    }

    /**
     * The released flag is set first so runnables and the seek thread stop acting at once. Then
     * every scheduled callback and monitor is cancelled and per-session state cleared.
     */
    @Override
    public synchronized void release() {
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

        // The field is nulled before the native release, so concurrent readers see null rather
        // than a player being torn down.
        final IjkMediaPlayer mpToRelease = mediaPlayer;
        mediaPlayer = null;
        if (mpToRelease != null) {
            mpToRelease.release();
        }
    }

    /**
     * Not synchronized. It bumps the epoch and forgets the surface without detaching it from the
     * player; showDisplay does the detaching.
     */
    @Override
    public void releaseSurface() {
        runtimeOutputEpoch.incrementAndGet();
        if (surface != null) {
            Debuger.printfLog("surface released");
            surface = null;
        }
    }

    /**
     * Same teardown as release, but the native player is reset in place and the field keeps it.
     * isPlayerReleased still makes guarded methods no-ops until the next initVideoPlayer.
     */
    @Override
    public synchronized void reset() {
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
        if (mpToReset != null) {
            mpToReset.reset();
        }
    }

    /**
     * Stops stutter monitoring for 1.5 s and marks a seek as in progress. It stores the target and
     * queues the seek on SEEK_EXECUTOR, which calls the native seekTo off the caller's thread.
     */
    @Override
    public synchronized void seekTo(long time) {
        if (isPlayerReleased) return;
        final IjkMediaPlayer mp = mediaPlayer;
        if (mp == null) return;

        // The epoch bump tells the runtime watchdog that output is interrupted while seeking.
        runtimeOutputEpoch.incrementAndGet();
        seekInProgress = true;
        if (stutterMonitor != null) {
            stutterMonitor.stop();
        }
        // Stutter monitoring resumes after the seek has had time to settle
        mainHandler.removeCallbacks(resumeStutterAfterSeek);
        mainHandler.postDelayed(resumeStutterAfterSeek, SEEK_STUTTER_SUPPRESS_MS);

        // Written before queuing. For rapid seeks, the first queued task applies the newest target
        // and the later tasks find -1 and do nothing.
        pendingSeekTarget.set(time);
        // A rejected task is ignored; the target stays pending until another seek is queued.
        try {
            SEEK_EXECUTOR.execute(() -> performPendingSeek(mp));
        } catch (RejectedExecutionException e) {
        }
    }

    /**
     * Disabling also cancels a running check and clears its counters; enabling takes effect at the
     * next start or first frame.
     */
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

    /**
     * Setting a listener starts the 2 s network loop; clearing it stops the loop.
     */
    public void setOnNetworkQualityListener(OnNetworkQualityListener listener) {
        networkQualityListener = listener;
        if (listener == null) {
            stopNetworkMonitor();
        } else {
            startNetworkMonitor();
        }
    }

    /**
     * With a monitor already present, it is replaced by one built with the new listener and
     * restarted when monitoring is enabled. Before init the listener is only stored for
     * initVideoPlayer.
     */
    public void setOnStutterListener(OnStutterListener listener) {
        stutterListener = listener;
        if (stutterMonitor != null) {
            stutterMonitor.stop();
            stutterMonitor = new StutterMonitor(mediaPlayer,
                    listener != null ? listener : createDefaultStutterListener(),
                    stutterLogEnabled, stutterToastEnabled, resolveFreezeThresholdMs());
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

    /**
     * Zero, negative and NaN speeds are ignored, because !(speed > 0) is true for NaN. A
     * soundtouch entry is appended to the option list each time it is enabled. That list is only
     * read by initIJKOption at the next init.
     */
    @Override
    public synchronized void setSpeed(float speed, boolean soundTouch) {
        if (!(speed > 0) || isPlayerReleased || mediaPlayer == null) return;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSpeed(speed);
            }
        } catch (Exception e) {
            LogUtils.e("IjkPlayerManager", ("set playback speed failed: " + e.getMessage()), e);
        }
        if (speed != 1) {
            soundTouchEnabled = soundTouch;
        } else {
            soundTouchEnabled = false;
        }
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

    /**
     * Changes speed and soundtouch on the live player without touching the option list.
     */
    @Override
    public synchronized void setSpeedPlaying(float speed, boolean soundTouch) {
        if (isPlayerReleased || mediaPlayer == null) return;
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

    /**
     * A null surface detaches output. A new surface is stored even when invalid, but only a valid
     * one is attached. Every call bumps the epoch so the runtime watchdog treats it as an output
     * interruption.
     */
    @Override
    public synchronized void showDisplay(Message msg) {
        if (isPlayerReleased || mediaPlayer == null || msg == null) return;
        runtimeOutputEpoch.incrementAndGet();
        if (msg.obj == null && mediaPlayer != null) {
            surface = null;
            mediaPlayer.setSurface(null);
        } else {
            Surface newSurface = (Surface) msg.obj;
            Surface previousSurface = surface;
            surface = newSurface;
            if (mediaPlayer == null || newSurface == null || !newSurface.isValid()) {
                return;
            }
            // Same surface handed again: try an in-place reconfigure before re-attaching
            if (previousSurface == newSurface) {
                // The reconfigure attempt is best effort; setSurface below runs whether it
                // succeeds or fails.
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

    /**
     * Starting playback clears any error suppression and restarts the decode-stall, stutter and
     * network monitors.
     */
    @Override
    public synchronized void start() {
        if (isPlayerReleased || mediaPlayer == null) return;
        mediaPlayer.start();
        startDecodeStallMonitor();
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

    /**
     * Keeps the stutter monitor stopped, even if switches or JSON enable it, until the next
     * start().
     */
    public void suppressStutterMonitorForError() {
        stutterMonitorSuppressed = true;
        if (stutterMonitor != null) {
            stutterMonitor.stop();
        }
    }

    /**
     * At most once per 15 s. The timestamp advances even when stutter logging is off, so the gate
     * holds regardless.
     */
    public void logPerformanceStatsOnce() {
        long nowMs = SystemClock.elapsedRealtime();
        if (nowMs - lastPerfStatLogMs < PERF_STAT_LOG_INTERVAL_MS) {
            return;
        }
        lastPerfStatLogMs = nowMs;
        // The instanceof test also rejects null, so a released player is never queried.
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

    /**
     * Dispatches player info codes: 10002 audio start arms the startup watchdog, 3 first video
     * frame disarms it and arms the runtime watchdog, 701 and 703 re-score the network, 702
     * re-arms the startup watchdog, and seek-related codes end the seek state. It always returns
     * false.
     */
    @Override
    public boolean onInfoFromBaseManager(IMediaPlayer mp, int what, int extra) {
        handleAudioVideoSignal(what, SystemClock.elapsedRealtime());
        if (what == 10002) {
            // The time and position at audio start are the reference points the tracker measures
            // the no-picture window from.
            audioRenderStartMs = SystemClock.elapsedRealtime();
            audioRenderingStarted = true;
            refreshVideoTrackState();
            blackScreenStartupTracker.onAudioRenderingStart(audioRenderStartMs, getSafeCurrentPosition());
            LogUtils.i("IjkPlayerManager", "\u97f3\u9891\u5f00\u59cb\u6e32\u67d3");
            scheduleVideoRenderTimeoutMonitor(1000L);
        } else if (what == 3) {
            videoRenderStartMs = SystemClock.elapsedRealtime();
            blackScreenStartupTracker.onVideoRendered(videoRenderStartMs, getSafeCurrentPosition());
            LogUtils.i("IjkPlayerManager", "\u89c6\u9891\u5f00\u59cb\u6e32\u67d3");
            mainHandler.removeCallbacks(videoRenderTimeout);
            // Both watchdogs are cleared before the runtime one is re-armed, so repeated
            // first-frame infos never leave two copies running.
            mainHandler.removeCallbacks(audioVideoRuntimeWatchdog);
            if (isAudioVideoWatchdogEnabled()) {
                mainHandler.postDelayed(audioVideoRuntimeWatchdog, 1000L);
            }
            startDecodeStallMonitor();
            // The first_frame diagnostic prints once per session, with codec complexity filled in
            // with the now-known video size.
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
        // Each buffering start is recorded for the 15 s window, counted, and re-scored with the
        // last bandwidth, so stalls lower the score even without a fresh measurement.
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
            // After buffering ends, the startup watchdog is re-armed in case video has still not
            // rendered.
            scheduleVideoRenderTimeoutMonitor(1000L);
        } else if (what == 703) {
            long nowMs = SystemClock.elapsedRealtime();
            int recentBufferCount = pruneBufferEvents(nowMs);
            // The extra value is taken as bandwidth in kbps: it is sent to the listener, stored,
            // and used to re-score immediately.
            notifyNetworkSample(extra, recentBufferCount, nowMs);
            lastBandwidthKbps = extra;
            if (Debuger.shouldLogPlayDiag()) {
                LogUtils.i("IjkPlayerManager", "AdaptiveNetwork bandwidth report=" + extra + " kbps");
            }
            if (adaptiveNetworkEnabled) {
                updateQualityScore(extra, recentBufferCount, nowMs);
            }
        } else if (what == 10008 || what == 10009 || what == 10100) {
            // Any of these codes ends the seek state early, before resumeStutterAfterSeek runs.
            seekInProgress = false;
        }
        return false;
    }

    /**
     * Records the reported size and its time for watchdog logs. A size callback before the first
     * frame is not treated as rendering; it only logs and re-arms the startup watchdog.
     */
    @Override
    public void onVideoSizeChangedFromBaseManager(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        long nowMs = SystemClock.elapsedRealtime();
        lastVideoSizeWidth = width;
        lastVideoSizeHeight = height;
        lastVideoSizeChangeMs = nowMs;
        blackScreenStartupTracker.onVideoSizeKnown(width, height);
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
     * Bounds scores to 0–100 before quality mapping.
     */
    private int clampScore(int score) {
        if (score < 0) return 0;
        if (score > 100) return 100;
        return score;
    }

    /**
     * A response fails on status 400 or above, or when any of the three values is zero or
     * negative. For example, status 200 with positive values passes.
     */
    private boolean isHlsSegmentFail(int statusCode, int bytes, long durationMs) {
        if (statusCode >= 400) return true;
        if (statusCode <= 0) return true;
        if (bytes <= 0) return true;
        if (durationMs <= 0) return true;
        return false;
    }

    /**
     * RSSI adjustment to the score: +6 at -55 dBm or better, +3 down to -65, 0 down to -75, -6
     * below that, 0 when unknown.
     */
    private int rssiToScoreBonus(int rssi) {
        if (rssi == Integer.MIN_VALUE) return 0;
        if (rssi >= -55) return 6;
        if (rssi >= -65) return 3;
        if (rssi >= -75) return 0;
        return -6;
    }

    /**
     * Always true for this player type.
     */
    @Override
    public boolean isSurfaceSupportLockCanvas() {
        return true;
    }
    /**
     * The one thread behind SEEK_EXECUTOR, named "gsy-seek-executor", at NORM_PRIORITY - 2.
     */
    private static Thread newSeekThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "gsy-seek-executor");
        thread.setPriority(Thread.NORM_PRIORITY - 2);
        return thread;
    }

    /**
     * Runs on the seek thread: the newest pending target goes to this player if it is still the
     * current one (seeks queued meanwhile collapse into it).
     */
    private void performPendingSeek(IjkMediaPlayer mp) {
        dispatchSeekTargetSafely(pendingSeekTarget, mp);
    }

    /**
     * Posted from notifyNetworkSample so the listener always runs on the main thread.
     */
    private void deliverNetworkSample(OnNetworkQualityListener listener, long bandwidthKbps, int rttMs, long nowMs) {
        listener.onNetworkSample(bandwidthKbps, rttMs, nowMs);
    }

    /**
     * Runs on M3U8_SAMPLE_EXECUTOR; the request and its logging are in sampleM3u8ContentInternal.
     */
    private void sampleM3u8Content(String url) {
        sampleM3u8ContentInternal(url);
    }

}
