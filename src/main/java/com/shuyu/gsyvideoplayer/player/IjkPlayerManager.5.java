package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.veldato.common.utilcode.DevicesInfoUtils;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utils.SpUtils;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Player manager backed by IjkMediaPlayer. Besides driving playback it keeps the last segment,
 * resolve and startup state, which feeds diagnostic logs and the "audio but no picture" error
 * reports.
 */
public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {

    private Context appContext;
    /**
     * Volatile because it is read from several threads. Readers take a local copy before use.
     */
    private volatile IjkMediaPlayer mediaPlayer;
    private final Handler mainHandler;
    private int freezeThresholdMs;
    private final List<Long> bufferEvents;
    /**
     * Static, so one worker thread is shared by every instance. M3U8 samples run one at a time,
     * off the calling thread, in the order they are submitted.
     */
    private static final ExecutorService M3U8_SAMPLE_EXECUTOR = Executors.newSingleThreadExecutor();
    private volatile OnNetworkQualityListener networkQualityListener;
    private volatile long lastDiagScoreLogMs;
    private volatile long lastSegmentSpeedKbps;
    private volatile int lastSegmentHttpCode;
    private volatile long lastSegmentBytes;
    private volatile String lastSegmentNode;
    private volatile String lastSegmentOrigin;
    private volatile long lastResolveMs;
    private volatile String lastResolveSource;
    private volatile String lastIpSource;
    private volatile long lastM3u8SampleLogMs;
    private volatile String lastM3u8SampleUrl;
    private volatile boolean audioVideoFailureReported;
    private int lastVideoSizeWidth;
    private int lastVideoSizeHeight;
    private long lastVideoSizeChangeMs;
    private final BlackScreenStartupTracker blackScreenStartupTracker;
    private int deviceLevel;
    private int memoryLevel;
    private boolean lowMemoryDevice;
    private boolean lowMemoryOptEnabled;
    private boolean lowMemoryBufferEnabled;
    private boolean lowMemoryLogReduceEnabled;
    private boolean lowMemoryDiagWhitelistEnabled;
    private final Map<String, Long> remoteOptionOverrides;
    private boolean isHlsSource;
    private volatile boolean audioStreamInfoInvalidReported;
    private volatile boolean audioRenderingStarted;
    private volatile boolean isPlayerReleased;

    public static final class DiagScore {
        public final int cdnScore;
        public final String decision;
        public final int dnsScore;
        public final String reasons;
        public final int userScore;

        public DiagScore(int userScore, int cdnScore, int dnsScore, String decision, String reasons) {
            this.userScore = userScore;
            this.cdnScore = cdnScore;
            this.dnsScore = dnsScore;
            this.decision = decision;
            this.reasons = reasons;
        }
    }

    public enum NetworkQuality {
        EXCELLENT,
        GOOD,
        MODERATE,
        POOR
    }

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
        // A null selection is logged as "none" and counted as software.
        if (!shouldLogCodecSummary(selectedName, hwOnly)) {
            return;
        }
        String sample = TextUtils.isEmpty(swSample) ? "-" : swSample;
        // Locale.US keeps the numbers in a fixed format whatever the device locale.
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

    private void logDiag(String event) {
        if (!Debuger.shouldLogPlayDiag() || !shouldLogDiagInLowMemory(event)) {
            return;
        }
        Debuger.printfLog("PLAY_DIAG", event);
    }

    /**
     * 85 and above is EXCELLENT, 65..84 GOOD, 45..64 MODERATE, and anything lower POOR. A health
     * of 64 maps to MODERATE.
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

    private void maybeLogDiagScore(long nowMs, long bandwidthKbps, int bufferCount, int rssi, String reason) {
        if (!Debuger.shouldLogPlayDiag()) {
            return;
        }
        // Nothing is scored until at least one segment metric is non-negative.
        if (lastSegmentHttpCode < 0 && lastSegmentBytes < 0 && lastSegmentSpeedKbps < 0) {
            return;
        }
        // Rate-limit the score log to once every 10 seconds
        if (nowMs - this.lastDiagScoreLogMs < 10000) {
            return;
        }
        // The timestamp is taken before the score is built, so the 10 s window starts at this call
        // even if logDiag later filters the line out.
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

    private void maybeReportAudioStreamInfoInvalid(String tag, String msg) {
        // Reported at most once, only for HLS sources, only before audio has started rendering,
        // and only while a player exists.
        if (!audioStreamInfoInvalidReported && !audioRenderingStarted && isHlsSource && mediaPlayer != null) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // Lower-casing with Locale.US keeps the substring checks independent of the device
            // locale.
            String lower = msg.toLowerCase(Locale.US);
            // Both markers must be present, and at least one of the invalid-info phrases below,
            // before the error is raised.
            if (!lower.contains("could not find codec parameters for stream") || !lower.contains("audio:")) {
                return;
            }
            boolean invalidInfo = lower.contains("0 channels")
                    || lower.contains("unspecified sample rate")
                    || lower.contains("unspecified sample format");
            if (!invalidInfo) {
                return;
            }
            // The flag is set before logging and before onError, so the checks above turn back any
            // later native log line.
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

            // Reported with extra 0. The player then goes through the normal error path.
            GSYVideoManager.instance().onError(mediaPlayer, 11031, 0);
        }
    }

    private void maybeSampleM3u8Content(String url, int code) {
        if (!Debuger.shouldLogPlayDiag()) {
            return;
        }
        // Only 2xx responses for .m3u8 URLs are sampled.
        if (TextUtils.isEmpty(url) || code < 200 || code >= 300) {
            return;
        }
        if (!url.contains(".m3u8")) {
            return;
        }
        String safeUrl = cleanUrl(url);
        long nowMs = SystemClock.elapsedRealtime();
        // The same cleaned URL is sampled at most once per 30 s, while a different URL is sampled
        // at once. The raw URL, not the cleaned one, is handed to the sampler.
        if (nowMs - lastM3u8SampleLogMs < 30000 && safeUrl.equals(lastM3u8SampleUrl)) {
            return;
        }
        lastM3u8SampleLogMs = nowMs;
        lastM3u8SampleUrl = safeUrl;
        M3U8_SAMPLE_EXECUTOR.execute(() -> sampleM3u8Content(url));
    }

    /**
     * Zero and negative values are returned as they are, so sentinel values keep their meaning.
     * Positive values are truncated, not rounded: 2500 us becomes 2 ms and 999 us becomes 0 ms.
     */
    public static long nativeReadTimeUsToMs(int nativeReadTimeUs) {
        if (nativeReadTimeUs <= 0) {
            return (long) nativeReadTimeUs;
        }
        return ((long) nativeReadTimeUs) / 1000;
    }

    private String normalizeCategoryName(String category) {
        if (TextUtils.isEmpty(category)) {
            return "";
        }
        String key = category.toLowerCase(Locale.US);
        // 65535 is a sentinel that no case sets. An unmatched key keeps it and falls to the
        // default branch, which returns the input unchanged with its original casing. For example,
        // "R" gives "swr" and "Foo" gives "Foo".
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
     * A null codec ranks 0. Software codecs are capped at 200, ranks of 700 and above are kept,
     * and likely-hardware codecs below 700 are raised to 700. A software rank of 600 gives 200; a
     * likely-hardware rank of 500 gives 700.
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

    private String normalizeOptionKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String normalized = key.toLowerCase(Locale.US);
        // Same two-step mapping as normalizeCategoryName. "PS" gives "probesize", while an unknown
        // key such as "Fast" comes back exactly as passed.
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
     * Only the category 1 probesize and analyzeduration values are clamped. Everything else passes
     * through unchanged, and a log line is written only when the clamp changed the value.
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

    private void notifyNetworkSample(long bandwidthKbps, int rttMs, long nowMs) {
        // Read into a local once, so a listener cleared meanwhile still receives this one sample.
        OnNetworkQualityListener listener = networkQualityListener;
        if (listener == null) {
            return;
        }
        // Listeners always receive samples on the main thread: directly if already there,
        // otherwise posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onNetworkSample(bandwidthKbps, rttMs, nowMs);
        } else {
            mainHandler.post(() -> deliverNetworkSample(listener, bandwidthKbps, rttMs, nowMs));
        }
    }

    public static boolean optBooleanCompat(JSONObject source, String key, boolean defaultValue) {
        if (source == null || !source.has(key)) {
            return defaultValue;
        }
        return parseBooleanCompat(source.opt(key), defaultValue);
    }

    /**
     * Numbers count only when they are exactly 1 or 0, so 2 returns the default. Strings are
     * trimmed and lower-cased, so " Yes " is true, and any other text returns the default.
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
     * A null side is ignored. Otherwise the lower rank wins, and on a tie the left value is
     * returned.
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
        // Assumes events were appended oldest first. The comparison is strict, so an event exactly
        // 15000 ms old is kept.
        while (!bufferEvents.isEmpty() && now - bufferEvents.get(0).longValue() > 15000) {
            bufferEvents.remove(0);
        }
        return bufferEvents.size();
    }

    /**
     * Higher is better, and null ranks below POOR.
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
     * Each option is set only if a remote value was remembered for it. Options without one leave
     * the player as configured.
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

    private void reapplyRemoteOptionIfPresent(IjkMediaPlayer player, int category, String key) {
        if (player == null) {
            return;
        }
        // Must use the same key form as rememberRemoteOption, or stored overrides are never found.
        Long rawValue = remoteOptionOverrides.get(buildOptionKey(category, key));
        if (rawValue == null) {
            return;
        }
        try {
            // The stored value is already clamped, and clamping again is idempotent. A failing
            // setOption is logged and swallowed, so the remaining options are still applied.
            long safeValue = normalizeSafeOptionValue(category, key, rawValue.longValue());
            player.setOption(category, key, safeValue);
            Debuger.printfLog("\u8fdc\u7a0b\u5173\u952e\u53c2\u6570\u56de\u653e: category=" + category + ", key=" + key + ", value=" + safeValue);
        } catch (Exception e) {
            Debuger.printfLog("\u8fdc\u7a0b\u5173\u952e\u53c2\u6570\u56de\u653e\u5931\u8d25: category=" + category + ", key=" + key + ", value=" + rawValue + ", err=" + e.getMessage());
        }
    }

    /**
     * Every sub-flag requires the master flag. On devices that are not low-memory all four are
     * forced off, whatever the stored settings say.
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

    private void refreshVideoTrackState() {
        IjkMediaPlayer player = mediaPlayer;
        // Once a video track is confirmed, later calls do nothing.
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
            // A missing video track is recorded only while the state is still unknown. A found
            // track is always recorded.
            if (!hasVideo && blackScreenStartupTracker.isVideoTrackKnown()) {
                return;
            }
            blackScreenStartupTracker.setVideoTrackPresent(hasVideo);
            LogUtils.i("IjkPlayerManager", "\u97f3\u89c6\u9891\u770b\u95e8\u72d7\u786e\u8ba4\u89c6\u9891\u8f68=" + hasVideo);
        } catch (Throwable ignored) {
        }
    }

    private void rememberRemoteOption(int category, String key, long value) {
        remoteOptionOverrides.put(buildOptionKey(category, key), normalizeSafeOptionValue(category, key, value));
    }

    private void reportAudioVideoFailure(int source, String reason) {
        if (!isAudioVideoWatchdogEnabled()) {
            LogUtils.w("IjkPlayerManager", "\u6709\u58f0\u65e0\u753b\u770b\u95e8\u72d7\u672a\u5f00\u542f\uff0c\u8df3\u8fc7\u4e0a\u62a5 stage=" + source + ",source=" + reason);
            return;
        }
        // Fast unsynchronized check, repeated under the lock so that only one caller sets the flag
        // and reports. onError runs outside the lock.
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
        GSYVideoManager.instance().onError(mediaPlayer, 11032, source);
    }

    private void resetStartupVideoSize() {
        lastVideoSizeWidth = 0;
        lastVideoSizeHeight = 0;
        lastVideoSizeChangeMs = 0;
    }

    /**
     * Accepts a plain number, or JSON with timeout_sec, seconds or value, checked in that order.
     * Empty or unparsable input gives 25. The result is clamped to 15..120 s and returned in ms:
     * "300" gives 120000, {"seconds":5} gives 15000 and "abc" gives 25000.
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
        timeoutSec = Math.max(15, Math.min(120, timeoutSec));
        LogUtils.i("IjkPlayerManager", "\u6709\u58f0\u65e0\u753b\u8d77\u64ad\u8d85\u65f6\u914d\u7f6e=" + timeoutSec + "s");
        return timeoutSec * 1000L;
    }

    /**
     * quality must be non-null, because switching on a null enum throws. Normally a poorer network
     * gets a larger byte buffer. In low-memory mode the size comes from 6 to 10 buffered seconds
     * instead.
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

    private long resolveBufferMaxBytes() {
        if (isLowMemoryBufferOverrideEnabled()) {
            return resolveLowMemoryBufferBytes(10);
        }
        // A negative memoryLevel is treated as unknown, so only deviceLevel decides in that case.
        if (deviceLevel == 0 || (memoryLevel >= 0 && memoryLevel <= 1)) {
            return 30 * 1024 * 1024L;
        }
        if (deviceLevel == 1 || memoryLevel == 2) {
            return 50 * 1024 * 1024L;
        }
        return 80 * 1024 * 1024L;
    }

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
     * A positive configured threshold always wins. If the device-level lookup throws, the
     * configured value is returned even when it is 0 or negative.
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
     * A hostname gives "domain". An IP host with no origin host in the URL gives "direct_ip"; an
     * IP host with one gives "httpdns".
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
        // Zero or negative seconds count as 1. 6 s gives 2,250,000 bytes, while 1 s gives 375,000,
        // which is raised to 1,048,576.
        int safeSeconds = Math.max(1, seconds);
        long bytes = safeSeconds * 375_000L;
        return Math.max(1024 * 1024L, bytes);
    }

    private String resolveNodeFromUrl(String url) {
        String host = extractHostFromUrl(url);
        if (TextUtils.isEmpty(host)) {
            return "-";
        }
        return stripIpv6Brackets(host);
    }
}
