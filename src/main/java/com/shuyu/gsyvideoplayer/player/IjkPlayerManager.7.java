package com.shuyu.gsyvideoplayer.player;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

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
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utils.SpUtils;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.listener.IjkAllNativeLogListener;

/**
 * Each init creates a new IjkMediaPlayer and resets the per-session state; native events are
 * logged and turned into errors and segment statistics.
 */
public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {

    private Context appContext;
    private volatile IjkMediaPlayer mediaPlayer;
    private OnStutterListener stutterListener;
    private StutterMonitor stutterMonitor;
    private long lastEventHandlerLogTime;
    /**
     * The volatile fields are written during init and in native callbacks, and are read from other
     * threads without locking.
     */
    private volatile boolean isPlayerReleased;

    public enum NetworkQuality {
        EXCELLENT,   // 网络优秀
        GOOD,        // 网络良好
        MODERATE,    // 网络一般
        POOR         // 网络差
    }

    private static int logLevel = 5;

    /**
     * This static field is shared across instances and stays empty until a codec has been
     * selected.
     */
    private static volatile String lastSelectedCodecName = "";

    /**
     * When the loader is null, the player is built with its default constructor.
     */
    private static IjkLibLoader ijkLibLoader;

    private final VideoComplexityInfo videoComplexityInfo;

    private volatile long lastDecoderFallbackMs;
    private volatile boolean decoderFallbackTriggered;
    private volatile boolean audioVideoFailureReported;

    private volatile boolean seekInProgress;  // ✅ Seek操作标志位

    private final BlackScreenStartupTracker blackScreenStartupTracker;

    private boolean stutterLogEnabled;
    private boolean stutterToastEnabled;
    private boolean adaptiveNetworkEnabled;
    private NetworkQuality currentNetworkQuality;
    private NetworkQuality lastAppliedQuality;
    private boolean isHlsSource;
    private int lastQualityScore;
    private long lastQualityScoreMs;
    private long lastQualityScoreLogMs;
    private int lastRecentBufferCount;
    private int deviceLevel;
    private int memoryLevel;
    private boolean lowMemoryDevice;
    private boolean soundTouchEnabled;
    private boolean firstFrameLogged;
    private int baseBufferTimeoutMs;
    private int lastAppliedTimeoutMs;
    private int adaptiveBufferCount;
    private long lastBandwidthKbps;
    private volatile long lastSegmentSpeedKbps;
    private volatile int lastSegmentHttpCode;
    private volatile long lastSegmentReadTimeMs;
    private volatile long lastSegmentBytes;
    private volatile String lastSegmentHost;
    private volatile String lastSegmentNode;
    private volatile String lastSegmentOrigin;
    private volatile String currentHttpDnsCandidateIp;
    private volatile boolean cdnNodeBindingLogged;
    private volatile long lastSegmentUpdateMs;
    private volatile long lastResolveMs;
    private volatile String lastResolveSource;
    private volatile String lastIpSource;
    private volatile long hlsSegmentTotalCount;
    private volatile long hlsSegmentFailCount;
    private final Map<String, Long> remoteOptionOverrides;
    /**
     * A value of 0 means no 12005 is pending; otherwise it holds the wall-clock time of the first
     * one.
     */
    private long firstError12005Time;
    private volatile boolean audioStreamInfoInvalidReported;
    private volatile boolean audioRenderingStarted;

        /**
         * msg.obj must be a non-null GSYModel, because it is cast and dereferenced without a
         * check. The method is synchronized, so two inits cannot interleave on one manager.
         */
        @Override
        public synchronized void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager) {
            Debuger.printfLog("开始初始化IJK播放器");
            // The application context is kept instead of the caller's context. With a null
            // context, the device, memory and low-memory fields keep their previous values.
            appContext = context != null ? context.getApplicationContext() : null;
            if (appContext != null) {
                deviceLevel = DevicesInfoUtils.judgeDeviceLevel(appContext);
                memoryLevel = DevicesInfoUtils.judgeMemory(appContext);
                lowMemoryDevice = DevicesInfoUtils.isMemoryBelow1G(appContext);
                refreshLowMemoryConfig();
                // The low-memory overrides are applied again after the remote or default options,
                // so they are the last ones set.
                if (isLowMemoryLogReduceEnabled()) {
                    applyLowMemoryOverrides();
                }
            }
            isPlayerReleased = false;
            mediaPlayer = (ijkLibLoader == null) ? new IjkMediaPlayer() : new IjkMediaPlayer(ijkLibLoader);

            lastAppliedQuality = null;
            baseBufferTimeoutMs = GSYVideoManager.instance().getTimeOut();
            // -1 marks "nothing applied or scored yet", so the first smart-buffer pass always
            // applies its values.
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
            // The threshold is set after reset() and before the native listener is attached, so
            // the tracker is ready for the first signal.
            blackScreenStartupTracker.setHardTimeoutThresholdMs(resolveAudioVideoStartupTimeoutMs());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setHlsHttpLogDisable(GSYVideoManager.hlsHttpLogDisable);

            mediaPlayer.setAllNativeLogListener(new IjkAllNativeLogListener() {
                @Override
                public void actionLog(String tag, String msg) {
                    Debuger.printfLog(tag, msg);
                    maybeReportAudioStreamInfoInvalid(tag, msg);
                }

                @Override
                public void actionLogFormat(String tag, String msgFormat, Object... args) {
                    // String.format throws if the format specifiers do not match the arguments
                    // supplied.
                    String msg = String.format(msgFormat, args);
                    Debuger.printfLog(tag, msg);
                    maybeReportAudioStreamInfoInvalid(tag, msg);
                }

                @Override
                public void eventHandlerMessage(Message msg) {
                    // Every native message reaches the audio/video signal handler first, before
                    // any of the log filters below can drop it.
                    handleAudioVideoSignal(msg.what, SystemClock.elapsedRealtime());

                    // 这些消息不输出限频的普通日志
                    boolean isOtherMessage = false;
                    // Codes in this set skip the throttled general log. 99003 is excluded
                    // separately below because it has its own branch.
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
                    if (isError) {
                        Debuger.printfLog("mdd_play", "native error message:" + msg);
                    } else if (!isOtherMessage && msg.what != 99003) {
                        long now = SystemClock.elapsedRealtime();
                        // This 30-second throttle shares lastEventHandlerLogTime with the
                        // segment-stat log in the 99003 branch. A log line from either path holds
                        // back the other for the next 30 s.
                        if ((now - lastEventHandlerLogTime) >= 30_000L) {
                            Debuger.printfLog("mdd_play", "native message:" + msg);
                            lastEventHandlerLogTime = now;
                        }
                    }
                    // -10000 is reported like the other codes here but is not in the isError set.
                    // Its only log lines are the two below.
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
                                // A lone 12005 is never reported. The first one only records its
                                // wall-clock time. A later 12005 reports only if it arrives more
                                // than 10 s after that first one, and reporting clears the time so
                                // a new window begins. For example, 12005 at 0 s, 4 s and 11 s
                                // gives one report, at 11 s.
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
                        // A null obj carries no segment data, so the message is skipped entirely
                        // and not counted.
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
                            // read_time is in microseconds; it is logged as rt_us and converted to
                            // milliseconds only for the detailed fields.
                            int readTimeUs = (b != null) ? b.getInt("read_time") : 0;
                            long fileSize = (b != null) ? b.getLong("file_size") : 0L;

                            // 记录 http_code 到崩溃上下文
                            if (httpCode > 0) {
                                PlaybackCrashContext.put("http_code", String.valueOf(httpCode));
                            }

                            // 限频输出分片统计日志
                            if (Debuger.shouldLogPlayDiag() && b != null) {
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

                            // Every 99003 with a non-null obj is counted, even when obj is not a
                            // Bundle. Such a message reads as http 0, read time 0 and size 0.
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

                            // This is logged at most once per session, because the flag is cleared
                            // in init. It is logged only when the playback URL host was an IP
                            // literal; "redirect" is 1 when the serving node differs from that IP.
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

                            // Segment details are parsed only while play diagnostics are enabled.
                            // With them off, the lastSegment* and lastResolve* fields keep their
                            // last values.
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

                                // Redirects are logged only for URLs containing ".ts" or ".m4s". A
                                // playlist URL without either substring is not logged here.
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
                                    // Integer division truncates the rate, and the guard avoids
                                    // division by zero. For example, 3 failures out of 40 requests
                                    // gives 7, not 7.5.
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
                                maybeSampleM3u8Content(segmentUrl, http);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

            // Every native invoke answers true, and the Bundle is left unread.
            mediaPlayer.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {

                @Override
                public boolean onNativeInvoke(int what, Bundle args) {
                    return true;
                }
            });

            GSYModel gsyModel = (GSYModel) msg.obj;
            String url = gsyModel.getUrl();
            String candidateHost = extractHostFromUrl(url);
            // The candidate is "-" when the URL host is not IP-like. That value also feeds the
            // "redirect_from_ip" field.
            currentHttpDnsCandidateIp = isIpLike(candidateHost) ? candidateHost : "-";
            cdnNodeBindingLogged = false;
            // HLS is detected by the substring ".m3u8" anywhere in the URL, query string included.
            isHlsSource = !TextUtils.isEmpty(url) && url.contains(".m3u8");
            // Any positive speed other than 1 counts as changed speed; zero or a negative speed
            // counts as normal speed. The same test guards setSpeed further down.
            soundTouchEnabled = gsyModel.getSpeed() != 1 && gsyModel.getSpeed() > 0;
            // Overrides from the previous session are cleared before this session's JSON options
            // can set new ones.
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

            // Default options are used only when no JSON arrives; a non-empty JSON replaces them
            // completely.
            String optionsJson = gsyModel.getOptionsJson();
            if (!TextUtils.isEmpty(optionsJson)) {
                Debuger.printfLog("接收到服务器下发的 JSON 配置: " + optionsJson);
                applyOptionsFromJson(optionsJson);
            } else {
                Debuger.printfLog("未接收到服务器下发的 JSON 配置，将应用默认配置 ");
                applyDefaultOptions(appContext);
            }
            if (isLowMemoryLogReduceEnabled()) {
                applyLowMemoryOverrides();
            }
            // Any exception from here on is logged and swallowed. initSuccess and the stutter
            // monitor still run afterwards.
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
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reorder_queue_size", reorderQueueSize);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "find_stream_info", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            // 起播阶段的探测大小与分析时长
            long probeSize = resolveStartupProbeSize(isHlsSource);
            long analyzeduration = resolveStartupAnalyzeDurationUs(isHlsSource);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", probeSize);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", analyzeduration);
            setOptionRespectRemotePriority(mediaPlayer, 4, "framedrop", resolveStartupFrameDrop());
            if (isLowEndPlaybackDevice()) {
                // skip_frame is set only on low-end devices.
                setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8);
            }
            setOptionRespectRemotePriority(mediaPlayer, 4, "packet-buffering", resolveStartupPacketBuffering());
            // The player does not start on its own once prepared; starting is left to the caller.
            mediaPlayer.setOption(4, "start-on-prepared", 0);

            setOptionRespectRemotePriority(mediaPlayer, 4, "mediacodec-sync", 1);

                mediaPlayer.setOnMediaCodecSelectListener(new IjkMediaPlayer.OnMediaCodecSelectListener() {
                    @Override
                    public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
                        // An empty MIME type returns null before the codec list is scanned.
                        if (TextUtils.isEmpty(mimeType))
                            return null;
                        final boolean shouldLogPlayDiag = Debuger.shouldLogPlayDiag();

                        if (shouldLogPlayDiag) {
                            LogUtils.i("IjkPlayerManager", String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
                        }

                        // In hardware-only mode, software decoders are skipped. Only the first
                        // three of their names are kept for the summary log, while softwareCount
                        // counts all of them.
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
                            // Encoders can never be returned as decoders, so they are dropped
                            // before their types are examined.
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

                                if (type.equalsIgnoreCase(mimeType)) {
                                    IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                                    if (null == candidate) {
                                        continue;
                                    }
                                    int rawRank = candidate.mRank;
                                    // The rank is replaced by its normalized value before the
                                    // candidate is stored, so every later rank comparison uses
                                    // normalized ranks. The raw rank only appears in the log.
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

                        // With no candidate, the summary is still logged with a null codec, and
                        // null is returned so that no codec is forced.
                        if (candidates.isEmpty()) {
                            if (hardwareOnly) {
                                LogUtils.e("IjkPlayerManager", "No hardware codec available while hardware-only is enabled.");
                            }
                            logCodecSummary(mimeType, profile, level, hardwareOnly, softwareCount, softwareList.toString(), null);
                            return null;
                        }

                        // The full candidate list is saved before blacklist filtering, so the
                        // stored list still includes blacklisted codecs.
                        saveCodecListToSp(mimeType, candidates);

                        // The default is the first match in MediaCodecList order, not the
                        // highest-ranked one. The rank comparison further down can still replace
                        // it.
                        IjkMediaCodecInfo defaultCodec = candidates.get(0);
                        String selectedCodec = SpUtils.INSTANCE.getString("selected_codec", "");
                        boolean hasValidSelectedCodec = !TextUtils.isEmpty(selectedCodec);

                        // The blacklist is a ";"-separated list of codec names. An empty setting
                        // yields a set holding only "", which can never match, because candidates
                        // with empty names are skipped before the lookup.
                        String block_codec = SpUtils.INSTANCE.getString("codec_blacklist", "");
                        List<String> blockCodecList = Arrays.asList(block_codec.split(";"));
                        Set<String> block_codec_set = new HashSet<>(blockCodecList);

                        IjkMediaCodecInfo bestCodec = null;
                        // 判断 defaultCodec 是否有效：非 null，mCodecInfo 不为 null，且名字不为空
                        boolean hasValidDefaultCodec = (defaultCodec != null && 
                                                       defaultCodec.mCodecInfo != null && 
                                                       !TextUtils.isEmpty(defaultCodec.mCodecInfo.getName()));
                        
                        // bestCodec is seeded with the first candidate in list order, or, if that
                        // one is invalid or blacklisted, the first valid one that is not
                        // blacklisted. The scan below then looks for a better one. If none
                        // qualifies, bestCodec stays null and the method returns null.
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
                                // Every valid, non-blacklisted candidate is checked. A saved
                                // "selected_codec" name wins as soon as it is reached, whatever
                                // was chosen before it. Otherwise the highest normalized rank
                                // wins, and a tie goes to shouldPreferCodec. For example, A(600),
                                // B(800, blacklisted) and C(800) give C, unless "selected_codec"
                                // names A.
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
                            // This field is static, so the name is shared by every manager. It
                            // changes only when a codec is actually returned.
                            lastSelectedCodecName = bestCodec.mCodecInfo.getName();
                            // Width and height are passed as 0 here because the video size is not
                            // known at codec selection.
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
                // The cache path is used only when the model asks for caching and a cache manager
                // was passed. Otherwise the URL is set directly.
                if (gsyModel.isCache() && cacheManager != null) {
                    cacheManager.doCacheLogic(context, mediaPlayer, url, gsyModel.getMapHeadData(), gsyModel.getCachePath());
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {

                            RawDataSourceProvider rawDataSourceProvider = RawDataSourceProvider.create(context, uri);
                            mediaPlayer.setDataSource(rawDataSourceProvider);
                        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                            // If the content URI cannot be opened, the error is logged and no data
                            // source is set.
                            try {
                                ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                                        .openFileDescriptor(uri, "r");
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                mediaPlayer.setDataSource(fileDescriptor);
                            } catch (Exception exception) {
                                LogUtils.e("IjkPlayerManager", "content data source failed: " + exception.getMessage(), exception);
                            }
                        } else {
                            mediaPlayer.setDataSource(url, gsyModel.getMapHeadData());
                        }
                    } else {
                        // An empty URL is still passed to setDataSource unchanged.
                        mediaPlayer.setDataSource(url, gsyModel.getMapHeadData());
                    }
                }

                mediaPlayer.setLooping(gsyModel.isLooping());
                if (gsyModel.getSpeed() != 1 && gsyModel.getSpeed() > 0) {
                    mediaPlayer.setSpeed(gsyModel.getSpeed());
                }


                IjkMediaPlayer.native_setLogLevel(logLevel);
                // The caller's option list is applied after the built-in options. The remote
                // critical format options are then reapplied, so for those keys the remote values
                // are set last.
                initIJKOption(mediaPlayer,optionModelList);
                reapplyRemoteCriticalFormatOptions(mediaPlayer);
                // 如果之前有保存的带宽数据，使用更准确的评分；否则使用默认评分
                if (adaptiveNetworkEnabled) {
                    currentNetworkQuality = detectInitialNetworkQuality(appContext);
                    // An HLS source never starts above GOOD, even on an excellent network.
                    if (isHlsSource && currentNetworkQuality == NetworkQuality.EXCELLENT) {
                        currentNetworkQuality = NetworkQuality.GOOD;
                    }
                    int score = estimateScoreFromQuality(currentNetworkQuality);
                    // A saved bandwidth replaces the quality-based estimate with a score computed
                    // from that bandwidth and the current Wi-Fi RSSI.
                    if (lastBandwidthKbps > 0) {
                        int rssi = getWifiRssi(appContext);
                        score = computeNetworkQualityScore(lastBandwidthKbps, 0, rssi);
                    }
                    if (Debuger.shouldLogPlayDiag()) {
                        LogUtils.i("IjkPlayerManager", "AdaptiveNetwork initial quality=" + currentNetworkQuality
                                + ", score=" + score + ", lastBandwidthKbps=" + lastBandwidthKbps);
                    }
                    applySmartBufferStrategy(score, SystemClock.elapsedRealtime(), true);
                }
                // The adaptive buffer counter starts at zero for each session, after the initial
                // strategy has been applied.
                adaptiveBufferCount = 0;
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
            // This runs even if the setup above threw, so a session whose player setup failed
            // still reaches initSuccess.
            initSuccess(gsyModel);

            // The monitor is created after the player is configured. A default listener is used
            // when none was registered.
            stutterMonitor = new StutterMonitor(mediaPlayer, stutterListener != null ? stutterListener : createDefaultStutterListener(),
                    stutterLogEnabled, stutterToastEnabled, resolveFreezeThresholdMs());
            if (isLowMemoryOptimizationEnabled()) {
                // Low-memory optimization checks for stutters every 2500 ms.
                stutterMonitor.setCheckIntervalMs(2500);
            }
            Debuger.printfLog("初始化IJK播放器 完成");

        }

}
