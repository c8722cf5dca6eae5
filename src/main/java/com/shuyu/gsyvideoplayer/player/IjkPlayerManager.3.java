package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.veldato.common.utilcode.DevicesInfoUtils;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utils.SpUtils;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Configures an IjkMediaPlayer in layers: startup defaults, device and memory tiers, remote JSON
 * overrides and adaptive network tuning. Options that go through setOptionRespectRemotePriority
 * are routed so that remote values can take part; direct setOption calls are not.
 */
public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {
    private Context appContext;
    /**
     * Volatile because adaptive tuning reads it once into a local and then works only on that
     * copy.
     */
    private volatile IjkMediaPlayer mediaPlayer;
    private StutterMonitor stutterMonitor;
    private boolean decodeStallMonitorEnabled;
    private boolean stutterLogEnabled;
    private boolean hlsRequestLogEnabled;
    private int freezeThresholdMs;
    private boolean stutterToastEnabled;
    private boolean stutterMonitorEnabled;
    private boolean stutterMonitorSuppressed;
    private boolean adaptiveNetworkEnabled;
    private NetworkQuality currentNetworkQuality;
    private NetworkQuality lastAppliedQuality;
    private boolean isHlsSource;
    /**
     * A negative value means no score has been applied yet, so the next adaptive update skips
     * throttling.
     */
    private int lastQualityScore;
    private long lastQualityScoreMs;
    private int lastRecentBufferCount;
    /**
     * Filled by rememberRemoteOption and cleared at the start of every JSON parse, so it only
     * holds the most recent remote config.
     */
    private final Map<String, Long> remoteOptionOverrides;

    public enum NetworkQuality {
        EXCELLENT,
        GOOD,
        MODERATE,
        POOR
    }

    /**
     * The whole body shares one catch, so a failure midway leaves the earlier options set and the
     * later ones unset.
     */
    private void applyDefaultOptions(Context context) {
        try {
            if (GSYVideoType.isMediaCodec()) {
                Debuger.printfLog("enable mediaCodec");
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            }

            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);  // 禁用自动旋转
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", resolveStartupMaxBufferSize());
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "find_stream_info", 1);

            // DNS 缓存设置
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", resolveStartupProbeSize(isHlsSource));
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", resolveStartupAnalyzeDurationUs(isHlsSource));
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", resolveStartupFrameDrop());
            // Frame skipping is added only on low-end devices; other devices keep the library
            // default.
            if (isLowEndPlaybackDevice()) {
                setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8L);
            }
            setOptionRespectRemotePriority(mediaPlayer, IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", resolveStartupPacketBuffering());
            // With 0 the player does not start on its own after prepare, so playback has to be
            // started explicitly.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        } catch (Exception e) {
            LogUtils.e("IjkPlayerManager", "apply default player options failed: " + e.getMessage(), e);
            Debuger.printfLog("应用默认配置时发生异常: " + e.getMessage());
        }
    }

    private void applyDeviceLevelOptions(Context context) {
        if (context == null) {
            return;
        }

        int deviceLevel = DevicesInfoUtils.judgeDeviceLevel(context);
        int memoryLevel = DevicesInfoUtils.judgeMemory(context);
        Debuger.printfLog("IjkPlayerDeviceLevel", "deviceLevel=" + deviceLevel + ", memoryLevel=" + memoryLevel);

        // Default comes first but still matches only levels other than 0, 1 and 2. Even then it
        // changes nothing unless memoryLevel is 1 or lower.
        switch (deviceLevel) {
            default:
                if (memoryLevel <= 1) {
                    // Buffer, framedrop and packet-buffering are set directly here, not through
                    // setOptionRespectRemotePriority.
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
     * Only switches diagnostics off and never back on. The static hlsHttpLogDisable flag reaches
     * beyond this instance.
     */
    private void applyLowMemoryOverrides() {
        if (!isLowMemoryLogReduceEnabled()) {
            return;
        }
        stutterLogEnabled = false;
        stutterToastEnabled = false;
        decodeStallMonitorEnabled = false;
        hlsRequestLogEnabled = false;
        GSYVideoManager.hlsHttpLogDisable = 1;
        if (stutterMonitor != null) {
            stutterMonitor.setEnableLog(false);
            stutterMonitor.setEnableToast(false);
        }
    }

    /**
     * Flag keys are read first, then each remaining top-level key is treated as an option
     * category. A string that is not valid JSON throws before the overrides are cleared. It falls
     * back to the defaults.
     */
    private void applyOptionsFromJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> categoryKeys = jsonObject.keys();

            Debuger.printfLog("开始解析 JSON 配置");
            // Cleared before any option is applied, so options remembered from an earlier config
            // do not survive a new one.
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
                // Zero or negative thresholds are ignored and the current value is kept.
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
                    // The monitor runs only when enabled and not suppressed; any other combination
                    // stops it.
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
                boolean enable = optBooleanCompat(jsonObject, "player_av_no_picture_watchdog_enable", false);
                try {
                    // Stored as the string "1" or "0"; storage failures are swallowed so the rest
                    // of the config still applies.
                    SpUtils.INSTANCE.put("player_av_no_picture_watchdog_enable", enable ? "1" : "0");
                } catch (Throwable ignore) {
                }
            }

            // 遍历每个类别
            while (categoryKeys.hasNext()) {
                String rawCategoryName = categoryKeys.next();
                String categoryName = normalizeCategoryName(rawCategoryName);
                // Flag keys were handled above and must not be looked up as categories. The check
                // uses the normalized name, while the lookup below uses the raw one.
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

                // Throws if the value is not an object. That aborts the whole parse into the outer
                // catch after earlier categories and flags have already changed.
                JSONObject optionsObject = jsonObject.getJSONObject(rawCategoryName);
                Iterator<String> optionKeys = optionsObject.keys();

                // 遍历每个选项键值对
                while (optionKeys.hasNext()) {
                    String key = optionKeys.next();
                    String normalizedKey = normalizeOptionKey(key);
                    try {
                        // A value that getLong cannot read as a number fails only this option; the
                        // other options keep going.
                        long value = optionsObject.getLong(key);
                        Debuger.printfLog(String.format("准备设置选项: 类别=%s, 键=%s, 值=%d",
                                categoryName, normalizedKey, value));
                        setMediaPlayerOption(category, normalizedKey, value);
                        // Recorded only after the option was set without throwing.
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
            applyDefaultOptions(appContext);
        }
    }

    /**
     * Throttled unless forced: a change of under 8 points within 3000 ms of the last applied score
     * is dropped. For example, a move from 60 to 66 after 2 s is ignored, while 60 to 70 is
     * applied.
     */
    private void applySmartBufferStrategy(int score, long now, boolean force) {
        if (!adaptiveNetworkEnabled) {
            return;
        }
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

        currentNetworkQuality = quality;
        applyAdaptiveOptionsByScore(player, clamped, isHlsSource, lastRecentBufferCount);

        // The quality-change event is logged only when there was an earlier quality to compare
        // with.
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

        updateTimeoutForQuality(quality);
    }

    /**
     * Piecewise linear mapping into 10..95, with each band continuing from the end of the one
     * before it. For example, 1000 kbps gives 45 + 200*15/700 = 49. An unknown bandwidth of 0 or
     * less gives the middle value 45.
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
     * For example, category 4 with key "framedrop" gives "4|framedrop".
     */
    public static String buildOptionKey(int category, String key) {
        return category + "|" + key;
    }

    /**
     * Only a lower bound: the result is never below 4 MiB (4194304), and larger values pass
     * through unchanged.
     */
    public static long clampProbeSize(long target) {
        return Math.max(4L * 1024 * 1024, target);
    }

    /**
     * Only a lower bound in microseconds: never below 12 s (12000000 µs).
     */
    public static long clampAnalyzeDuration(long target) {
        return Math.max(12L * 1000 * 1000, target);
    }

    /**
     * The band edges 800, 1500 and 3000 kbps match bandwidthToScore. A bandwidth of 0 or less
     * returns the caller's fallback, which may be null.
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

    private NetworkQuality classifyNetworkQualityByRssi(int rssi) {
        // Integer.MIN_VALUE marks a missing reading and gives null instead of a quality.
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
     * A null quality throws NullPointerException at the switch; the generic catch logs it and
     * nothing is applied.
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

    private void applyAdaptiveOptionsByScore(IjkMediaPlayer player, int score, boolean hlsSource, int recentBufferCount) {
        int clamped = clampScore(score);
        // Inverts the score so that 100 gives 0 and 0 gives 1. For HLS, each recent buffering
        // event adds 0.05, at most 0.2, and the total is capped at 1. For example, a score of 70
        // with 2 events gives 0.30 + 0.10 = 0.40.
        float normalizedScore = (100 - clamped) / 100f;
        if (hlsSource && recentBufferCount > 0) {
            normalizedScore = Math.min(1f, normalizedScore + Math.min(0.2f, recentBufferCount * 0.05f));
        }

        long minBytes = resolveBufferMinBytes();
        long maxBytes = resolveBufferMaxBytes();
        long bufferBytes = lerpLong(minBytes, maxBytes, normalizedScore);
        // The floor in clampProbeSize lifts anything from this 512 KiB..4 MiB range to 4 MiB.
        long probeSize = clampProbeSize(lerpLong(512L * 1024, 4L * 1024 * 1024, normalizedScore));
        // The floor in clampAnalyzeDuration lifts anything from this 1.5..6 s range to 12 s.
        long analyzeDuration = clampAnalyzeDuration(lerpLong(1500L * 1000, 6000L * 1000, normalizedScore));
        int frameDrop = lerpInt(1, 30, normalizedScore);
        // Uses the raw score, not the clamped one. Buffering stays on for HLS, for any score under
        // 85 and after any recent buffering.
        boolean packetBuffering = hlsSource || score < 85 || recentBufferCount > 0;
        if (hlsSource && recentBufferCount > 0) {
            probeSize = Math.max(probeSize, 4L * 1024 * 1024);
            analyzeDuration = Math.max(analyzeDuration, 12L * 1000 * 1000);
        }

        // After three or more HLS buffering events, the buffer is never smaller than the MODERATE
        // size.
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
     * Drops the query string. Null or empty gives "", and a URL whose first character is '?' is
     * returned unchanged because only an index above 0 is cut.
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

}
