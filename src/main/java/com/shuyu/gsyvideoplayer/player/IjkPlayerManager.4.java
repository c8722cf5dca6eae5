package com.shuyu.gsyvideoplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utils.SpUtils;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {
    private static final Pattern IPV4_PATTERN = Pattern.compile("^(\\d{1,3}\\.){3}\\d{1,3}$");
    private volatile IjkMediaPlayer mediaPlayer;

    private int lastVideoSizeWidth;
    private int lastVideoSizeHeight;
    private long lastVideoSizeChangeMs;
    private final BlackScreenStartupTracker blackScreenStartupTracker;
    private boolean isHlsSource;

    private int deviceLevel = 0;
    private int memoryLevel = 0;
    private boolean lowMemoryDevice = false;
    private boolean lowMemoryOptEnabled;
    private boolean lowMemoryBufferEnabled = false;
    private boolean lowMemoryLogReduceEnabled = false;
    private boolean lowMemoryDiagWhitelistEnabled = false;

    private volatile long lastSegmentSpeedKbps;
    /**
     * 0 means no HTTP code seen. Only 4xx and 5xx add to the CDN score.
     */
    private volatile int lastSegmentHttpCode = 0;
    private volatile long lastResolveMs;
    private volatile String lastResolveSource;
    private volatile String lastIpSource;

    public enum NetworkQuality {
        EXCELLENT,
        GOOD,
        MODERATE,
        POOR
    }

    /**
     * Immutable result of computeDiagScore. reasons is a list of tags in the order the checks
     * fired.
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
            // Unknown RSSI (Integer.MIN_VALUE) counts as good, so a slow segment is blamed on the
            // CDN only when the device's own bandwidth was at least 1500 Kbps.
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
        // DNS wins first and also wins ties, so 3/3/3 is DNS_ROUTE. CDN and USER_NET each need at
        // least 3 and a lead of 2 over the other: user 1, cdn 3, dns 0 gives CDN, but user 2, cdn
        // 3 gives UNKNOWN.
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

    private int computeNetworkQualityScore(long bandwidthKbps, int stallCount, int rssi) {
        int score = bandwidthToScore(bandwidthKbps);
        if (isHlsSource) {
            // The stall penalty is capped, and HLS is penalised harder. For example, 3 stalls cost
            // 42 on HLS and 36 otherwise, and 5 stalls hit the caps of 55 and 40.
            score -= Math.min(55, stallCount * 14);
        } else {
            score -= Math.min(40, stallCount * 12);
        }
        score += rssiToScoreBonus(rssi);
        // With no bandwidth sample, stalls alone cap the score at 30 for HLS and 35 otherwise,
        // whatever the RSSI bonus added.
        if (bandwidthKbps <= 0 && stallCount > 0) {
            score = Math.min(score, isHlsSource ? 30 : 35);
        }
        return clampScore(score);
    }

    public static long computeSegmentSpeedKbps(long segmentBytes, int segmentMs) {
        // A missing size or a zero or negative duration returns -1, which computeDiagScore treats
        // as no sample, because it only scores speeds above 0.
        if (segmentBytes <= 0 || segmentMs <= 0) {
            return -1L;
        }
        // Worked example: 128000 bytes with segmentMs 1000000 gives
        // 128000*8*1000000/(1000000*1024) = 1000. The numerator is a long and overflows only past
        // about 1.15e12 bytes.
        return (segmentBytes * 8L * 1000000L) / (segmentMs * 1024L);
    }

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

    private volatile boolean isPlayerReleased = false;

    private NetworkQuality detectInitialNetworkQuality(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return NetworkQuality.POOR;
            }
            // On M and later, a network that is neither Wi-Fi nor cellular falls through to POOR.
            // Before M, only the connection type is known, so no bandwidth is consulted.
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

    @TargetApi(Build.VERSION_CODES.M)
    private NetworkQuality detectWifiQuality(Context context, Object capabilitiesObj) {
        // The parameter is typed Object, so this check is the only guard before the cast. Any
        // other object yields POOR.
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
        NetworkQuality qualityFromLink = linkSpeedMbps > 0
                ? classifyNetworkQualityByBandwidth(linkSpeedMbps * 1000L, null)
                : null;
        NetworkQuality qualityFromRssi = classifyNetworkQualityByRssi(rssi);
        // The worst of the three readings wins. Link speed is in Mbps, so it is multiplied by 1000
        // to share the Kbps thresholds.
        NetworkQuality result = pickWorseQuality(pickWorseQuality(qualityFromBandwidth, qualityFromLink), qualityFromRssi);
        // If no reading produced a quality, Wi-Fi defaults to GOOD rather than POOR.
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

    private String diagSid() {
        String tag = GSYVideoManager.instance().getPlayTag();
        // An empty play tag is logged as "-".
        return TextUtils.isEmpty(tag) ? "-" : tag;
    }

    public static boolean dispatchSeekTarget(AtomicLong seekTarget, boolean released, IMediaPlayer player) {
        if (seekTarget == null) {
            return false;
        }
        // consume the pending target; -1 means nothing pending
        long target = seekTarget.getAndSet(-1L);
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

    private synchronized void dispatchSeekTargetSafely(AtomicLong seekTarget, IjkMediaPlayer player) {
        // Only the current player instance may take the seek. A stale or released player leaves
        // the target pending, and the method is synchronized so this check and the dispatch are
        // not split by another synchronized call on this manager.
        if (!isPlayerReleased && player != null && player == mediaPlayer) {
            dispatchSeekTarget(seekTarget, false, player);
        }
    }

    private int estimateScoreFromQuality(NetworkQuality quality) {
        // A null quality throws NullPointerException in the switch.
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

    private String extractDiagEvent(String message) {
        if (TextUtils.isEmpty(message) || !message.startsWith("event=")) {
            return "";
        }
        int sep = message.indexOf('|');
        // "event=" is 6 characters. A message with no '|' returns everything after the prefix. For
        // example, "event=open|x=1" gives "open".
        return sep <= 6 ? message.substring(6) : message.substring(6, sep);
    }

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

    private String extractRedirectUrl(Bundle extra) {
        if (extra == null) {
            return "";
        }
        // The first matching key in Bundle iteration order wins, and that order is not defined.
        // Keys are matched case-insensitively, and null values are skipped.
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

    private String formatLastVideoSize() {
        // Reports "unknown" until both dimensions are positive.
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
        // A null name throws NullPointerException here. An unknown name is logged and returns -1.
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


    private static IjkLibLoader ijkLibLoader;
    private static int logLevel = 5;
    /**
     * Volatile because it is read through a static getter, possibly from threads other than the
     * writer.
     */
    private static volatile String lastSelectedCodecName = "";

    public static IjkLibLoader getIjkLibLoader() {
        return ijkLibLoader;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getLastSelectedCodecName() {
        return lastSelectedCodecName;
    }

    public final AtomicLong pendingSeekTarget;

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

    private String getSafeDataSource() {
        // The field is read once so a concurrent release cannot swap it between the null check and
        // the call.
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

    private long getVideoSizeAgeMs(long nowMs) {
        long changeMs = this.lastVideoSizeChangeMs;
        // Returns -1 until a size change has been recorded. A clock reading before the change time
        // is clamped to 0.
        if (changeMs <= 0) {
            return -1L;
        }
        return Math.max(0, nowMs - changeMs);
    }

    /**
     * Integer.MIN_VALUE means no RSSI: no context, not on Wi-Fi, or any failure. computeDiagScore
     * checks for this same value.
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

    private void handleAudioVideoSignal(int what, long cost) {
        // 10004: video decoding started
        if (what == 10004) {
            // Decode start is recorded before refreshing the video track state.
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

    public static boolean isAudioVideoWatchdogEnabled() {
        // A missing preference or any failure while reading it leaves the watchdog off.
        try {
            return SpUtils.INSTANCE.getBooleanCompat(
                    "player_av_no_picture_watchdog_enable", false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private boolean isIpLike(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String cleaned = stripIpv6Brackets(host);
        // The IPv4 pattern checks only the shape of four dot-separated groups of 1 to 3 digits,
        // not the 0-255 range. Any colon left after stripping brackets is taken as IPv6.
        if (IPV4_PATTERN.matcher(cleaned).matches()) {
            return true;
        }
        return cleaned.contains(":");
    }

    private static boolean isKnownSoftwareCodecName(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty or null name counts as software.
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

    private static boolean isLikelyHardwareCodec(MediaCodecInfo codecInfo) {
        if (codecInfo == null) {
            return false;
        }
        // On Q and later the platform flags decide first. Names are checked only when neither flag
        // settles it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (codecInfo.isHardwareAccelerated()) {
                return true;
            }
            if (codecInfo.isSoftwareOnly()) {
                return false;
            }
        }
        String name = codecInfo.getName();
        // Software names are excluded before the broad "omx." and "c2." prefixes below. Without
        // that order, "omx.google." would count as hardware.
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

    private boolean isLowEndPlaybackDevice() {
        // The fields default to 0, so a device counts as low-end until deviceLevel is set. A
        // negative memoryLevel is ignored.
        return deviceLevel == 0 || (memoryLevel >= 0 && memoryLevel <= 1);
    }

    /**
     * Each low-memory feature needs both the device flag and its own switch.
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

    private static boolean isSoftwareCodec(MediaCodecInfo codecInfo) {
        if (codecInfo == null) {
            return true;
        }
        String name = codecInfo.getName();
        // The name check runs before the platform flags, which is the reverse of
        // isLikelyHardwareCodec. A codec with an unrecognised name before Q is neither software
        // here nor hardware there.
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

    private int lerpInt(int start, int end, float fraction) {
        // The fraction is clamped to [0, 1] and the result rounded. For example, lerpInt(10, 20,
        // 0.25) gives 13.
        return start + Math.round((end - start) * Math.max(0f, Math.min(1f, fraction)));
    }

    private long lerpLong(long start, long end, float fraction) {
        // The cast truncates instead of rounding. For example, lerpLong(10, 20, 0.25) gives 12,
        // where lerpInt gives 13.
        return start + (long) ((end - start) * Math.max(0f, Math.min(1f, fraction)));
    }
}
