package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import com.shuyu.gsyvideoplayer.model.VideoComplexityInfo;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {

    private final Map<String, Long> remoteOptionOverrides;

    private static final Pattern IPV4_PATTERN = Pattern.compile("^(\\d{1,3}\\.){3}\\d{1,3}$");
    /**
     * Unanchored, so it finds an http or https URL inside longer text; group 1 stops at the first
     * whitespace, double quote or single quote.
     */
    private static final Pattern HTTP_URL_PATTERN = Pattern.compile("(https?://[^\\s\"']+)");

    /**
     * Static single-thread executor shared by all instances; queued sampling tasks never run
     * concurrently.
     */
    private static final ExecutorService M3U8_SAMPLE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Static, so one named thread serves every instance and seek tasks run one at a time in
     * submission order. Its priority is NORM_PRIORITY - 2, which is 5 - 2 = 3, below normal
     * threads.
     */
    private static final ExecutorService SEEK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "gsy-seek-executor");
        thread.setPriority(Thread.NORM_PRIORITY - 2);
        return thread;
    });

    /**
     * In milliseconds, so 1.5 seconds.
     */
    private static final long SEEK_RESUME_DELAY_MS = 1500;

    private final AtomicLong runtimeOutputEpoch = new AtomicLong();

    /**
     * Starts at -1, which never equals the AtomicLong's starting value of 0, so this cannot match
     * runtimeOutputEpoch before any sample has been taken.
     */
    private long sampledRuntimeOutputEpoch = -1;
    
    private final String TAG;
    /** 网络质量等级 */
    public enum NetworkQuality {
        EXCELLENT,
        GOOD,
        MODERATE,
        POOR
    }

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
    public static final String KEY_AV_NO_PICTURE_WATCHDOG_ENABLE = "player_av_no_picture_watchdog_enable";
    private static final String KEY_LOWMEM_OPT_ENABLE = "player_lowmem_opt_enable";
    private static final String KEY_LOWMEM_BUFFER_TIME_ENABLE = "player_lowmem_buffer_time_enable";
    private static final String KEY_LOWMEM_LOG_REDUCE_ENABLE = "player_lowmem_log_reduce_enable";
    private static final String KEY_LOWMEM_DIAG_WHITELIST_ENABLE = "player_lowmem_diag_whitelist_enable";
    private static final String KEY_AV_NO_PICTURE_STARTUP_TIMEOUT_SEC = "player_av_no_picture_startup_timeout_sec";
    private static final long DEFAULT_AV_NO_PICTURE_STARTUP_TIMEOUT_SEC = 25L;
    /** 每毫秒对应的微秒数 */
    public static final long NATIVE_READ_TIME_US_PER_MS = 1000L;
    public static final int ERROR_STAGE_VIDEO_DECODE = 406;
    public static final int ERROR_STAGE_VIDEO_RENDER = 402;
    public static final int ERROR_STAGE_VIDEO_CALLBACK = 99001;
    public static final int ERROR_AUDIO_STREAM_INFO_INVALID = 11031;
    public static final int ERROR_AUDIO_VIDEO_NO_PICTURE = 11032;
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
    private static final int DECODE_STALL_CONSECUTIVE_LIMIT = 3;
    private static final float FRAME_GAP_DROP_THRESHOLD = 8.0f;
    private static final float DECODE_STALL_FPS_THRESHOLD = 5.0f;
    private static final int FRAME_GAP_CONSECUTIVE_LIMIT = 3;
    /**
     * 3_000 ms is 3 seconds.
     */
    private static final long DECODE_STALL_CHECK_INTERVAL_MS = 3_000L;
    /**
     * 20_000 ms is 20 seconds.
     */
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
     * 1 * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final long HLS_STARTUP_PROBE_SIZE = 1 * 1024 * 1024L;
    /**
     * In microseconds: 5,000,000 us is 5 seconds.
     */
    private static final long HLS_STARTUP_ANALYZE_DURATION_US = 5_000_000L;
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, four times the HLS startup probe size.
     */
    private static final long MIN_VOD_PROBE_SIZE_BYTES = 4 * 1024 * 1024L;
    /**
     * In microseconds: 12,000,000 us is 12 seconds, longer than the 5 seconds used at HLS startup.
     */
    private static final long MIN_VOD_ANALYZE_DURATION_US = 12_000_000L;
    /**
     * The low-memory buffer values span 6 to 10 seconds, inclusive by name.
     */
    private static final int LOW_MEM_BUFFER_MIN_SECONDS = 6;
    private static final int LOW_MEM_BUFFER_MAX_SECONDS = 10;
    /**
     * Built once and read by membership only; a HashSet gives constant-time lookups, and duplicate
     * names would collapse to one entry.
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

    private long lastVideoSizeChangeMs;
    private int lowDecodeSampleCount;
    private int dropFrameSampleCount;
    private long lastDecodeToastMs;
    private long lastDecodePositionMs;
    private boolean firstFrameLogged;
    private final BlackScreenStartupTracker blackScreenStartupTracker;
    private long lastDecodeCheckTimeMs;
    /**
     * These codec-log fields are static, so their state is shared across every player instance,
     * not kept per instance.
     */
    private static boolean lastCodecLogHardwareOnly;
    private static int logLevel = 5;
    private List<VideoOptionModel> optionModelList;
    private static IjkLibLoader ijkLibLoader;
    private static volatile String lastSelectedCodecName = "";
    private static String lastCodecLogName = "";
    private long lastEventHandlerLogTime;
    private volatile boolean audioRenderingStarted;
    private final VideoComplexityInfo videoComplexityInfo;
    private long videoRenderStartMs;
    private volatile boolean decoderFallbackTriggered;
    private final Handler mainHandler;
    private final Runnable resumeStutterAfterSeek;
    private volatile boolean seekInProgress;
    /**
     * Public final reference: other code cannot replace the AtomicLong, but it can change the
     * value it holds at any time.
     */
    public final AtomicLong pendingSeekTarget;

    /** 音频流信息无效是否已上报 */
    private volatile boolean audioStreamInfoInvalidReported;

    /** 有声音无画面的故障是否已上报 */
    private volatile boolean audioVideoFailureReported;

    private long audioRenderStartMs;

    private int lastVideoSizeWidth;
    private int lastVideoSizeHeight;

    private final Runnable videoRenderTimeout;

    private final Runnable audioVideoRuntimeWatchdog;

    private long lastPerfStatLogMs;

    /**
     * Volatile so a thread reading this always sees the latest assigned player reference,
     * including a change to null.
     */
    private volatile IjkMediaPlayer mediaPlayer;
    private volatile Surface surface;
    private boolean lowMemoryDevice;
    private boolean lowMemoryOptEnabled;
    private boolean lowMemoryBufferEnabled;
    private boolean lowMemoryLogReduceEnabled;
    private boolean lowMemoryDiagWhitelistEnabled;
    private int lastAppliedTimeoutMs;
    private volatile boolean isPlayerReleased;
    private int deviceLevel;
    private int memoryLevel;
    private OnStutterListener stutterListener;
    private StutterMonitor stutterMonitor;
    private volatile OnNetworkQualityListener networkQualityListener;
    private Context appContext;
    private final Runnable networkMonitor;

    private boolean stutterToastEnabled;

    private boolean stutterMonitorEnabled;
    private boolean stutterMonitorSuppressed;
    private boolean stutterLogEnabled;
    private boolean hlsRequestLogEnabled;
    private int freezeThresholdMs;
    private boolean decodeStallMonitorEnabled;
    private final Runnable decodeStallMonitor;
    private final List<Long> bufferEvents;

    private boolean adaptiveNetworkEnabled;

    private long firstError12005Time;
    private static final long VIDEO_RENDER_MONITOR_INTERVAL_MS = 1000L;
    private NetworkQuality currentNetworkQuality;
    private NetworkQuality lastAppliedQuality;
    private boolean isHlsSource;
    private int lastQualityScore;
    private long lastQualityScoreMs;
    private long lastQualityScoreLogMs;
    private int lastRecentBufferCount;
    private boolean soundTouchEnabled;
    private int baseBufferTimeoutMs;
    private int adaptiveBufferCount;
    private long lastBandwidthKbps;
    private volatile long lastDiagScoreLogMs;
    private volatile long lastSegmentSpeedKbps;
    private volatile int lastSegmentHttpCode;
    private volatile long lastSegmentReadTimeMs;
    private volatile long lastSegmentBytes;
    private volatile String lastSegmentHost;
    private volatile String lastSegmentNode;
    private volatile String lastSegmentOrigin;
    private volatile String currentHttpDnsCandidateIp;
    private volatile long lastResolveMs;
    private volatile String lastIpSource;
    private volatile boolean cdnNodeBindingLogged;

    private volatile long hlsSegmentTotalCount;
    private volatile long hlsSegmentFailCount;
    private volatile long lastSegmentUpdateMs;
    private volatile String lastM3u8SampleUrl;
    private volatile String lastResolveSource;
    private volatile long lastHlsSampleLogMs;

    private volatile long lastM3u8SampleLogMs;
    private static long lastCodecLogTimeMs;
}
