package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utils.SpUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerManager extends BasePlayerManager implements PlayerEventForwarder {

    private static final String TAG = "IjkPlayerManager";

    //播放核心
    private static IjkLibLoader ijkLibLoader;
    private static int logLevel = IjkMediaPlayer.IJK_LOG_WARN;
    private static final long CODEC_LOG_COOLDOWN_MS = 30_000L;
    /**
     * A URL runs until whitespace or a quote.
     */
    private static final Pattern HTTP_URL_PATTERN = Pattern.compile("(https?://[^\\s\"']+)");
    private static final Set<String> LOW_MEM_DIAG_WHITELIST = new HashSet<>(Arrays.asList(
            "player_init",
            "first_frame",
            "segment_request_fail",
            "http_403",
            "http_404",
            "segment_redirect",
            "m3u8_sample_fail",
            "video_size_before_first_frame",
            "decoder_fallback"));
    /**
     * Shared by every instance, used only by shouldLogCodecSummary.
     */
    private static long lastCodecLogTimeMs = 0L;
    private static String lastCodecLogName = "";
    private static boolean lastCodecLogHardwareOnly = false;
    private volatile IjkMediaPlayer mediaPlayer;
    private volatile boolean isPlayerReleased = false;
    private volatile OnNetworkQualityListener networkQualityListener;
    private List<VideoOptionModel> optionModelList;
    private final Handler mainHandler;
    private final BlackScreenStartupTracker blackScreenStartupTracker;

    private boolean isHlsSource = false;
    private Context appContext;

    //解码停滞检测开关
    private boolean decodeStallMonitorEnabled;
    private long lastDecodePositionMs = 0;
    private long lastDecodeCheckTimeMs = 0;
    private int lowDecodeSampleCount = 0;
    private int dropFrameSampleCount = 0;
    private static final long DECODE_CHECK_INTERVAL_MS = 3000;

    //视频日志开关
    private boolean hlsRequestLogEnabled = false;
    private volatile long lastHlsSampleLogMs = 0L;
    private static final long HLS_SAMPLE_LOG_INTERVAL_MS = 2000;
    //弱网感知
    private NetworkQuality currentNetworkQuality;
    private long lastQualityScoreLogMs = 0L;
    private int lastRecentBufferCount = 0;
    private int baseBufferTimeoutMs;
    private int lastAppliedTimeoutMs;
    private long lastBandwidthKbps = 0;

    private volatile long lastSegmentSpeedKbps;
    private volatile int lastSegmentHttpCode;
    private volatile String lastSegmentHost;
    private volatile String lastSegmentOrigin;
    private volatile long lastSegmentUpdateMs;
    private volatile String lastIpSource;
    /**
     * Keyed by buildOptionKey(category, key); consulted after every local write in
     * setOptionRespectRemotePriority.
     */
    private final Map<String, Long> remoteOptionOverrides;
    private final Runnable videoRenderTimeout;
    private final Runnable decodeStallMonitor;
    private final Runnable networkMonitor;

    public enum NetworkQuality { EXCELLENT, GOOD, MODERATE, POOR }

    //host 为 IP 时，取路径首段（形如域名）作为源站 host
    private String resolveOriginHostFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return "-";
        String host = extractHostFromUrl(url);
        String path = null;
        try {
            path = new URI(url).getPath();
        } catch (URISyntaxException ignored) {
        }
        // Only an IP host triggers this. The first path segment must contain a dot, be under 255
        // chars and be followed by another '/'. For example, path "/a.b.c/x/y.ts" gives "a.b.c".
        // Anything else, including an unparsable URI, gives "-".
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

    private long resolveStartupAnalyzeDurationUs(boolean isPrimaryForDevice) {
        long base = isPrimaryForDevice ? 5_000_000L : 12_000_000L;
        // The 12,000,000 µs floor is above both bases, so this returns 12 s whether or not the
        // device is primary; the 5 s base never takes effect.
        return Math.max(12_000_000L, base);
    }

    private int resolveStartupFrameDrop() {
        // Low-end devices may drop up to 15 frames at startup, others 10.
        return isLowEndPlaybackDevice() ? 15 : 10;
    }

    private long resolveStartupMaxBufferSize() {
        if (isLowMemoryBufferOverrideEnabled()) {
            return resolveLowMemoryBufferBytes(10);
        }
        // The low-memory override takes precedence; otherwise low-end devices get 8 MiB and others
        // 15 MiB.
        return isLowEndPlaybackDevice() ? 8L * 1024L * 1024L :
                15L * 1024L * 1024L;
    }

    private int resolveStartupPacketBuffering() {
        // HLS sources and low-end devices use packet buffering 1; all others use 0.
        return (isHlsSource || isLowEndPlaybackDevice()) ? 1 : 0;
    }

    private long resolveStartupProbeSize(boolean isPrimaryForDevice) {
        long base = isPrimaryForDevice ? 1_048_576L : 4_194_304L;
        // The 4,194,304-byte (4 MiB) floor is at least both bases, so the probe size is 4 MiB
        // either way.
        return Math.max(4_194_304L, base);
    }

    private int resolveTimeoutForQuality(NetworkQuality quality, int baseTimeoutMs) {
        int base = baseTimeoutMs > 0 ? baseTimeoutMs : 15000;
        // Each tier has a floor and scales with the base. With the default base of 15000 the tiers
        // are 15000, 20000, 30000 and 50000 ms; with a base of 40000 they are 28000, 34000, 40000
        // and 64000 ms.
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

    private String safeDiagValue(String value) {
        // Null or empty values become "-", and '|' is replaced so the value cannot split a diag
        // field.
        return TextUtils.isEmpty(value) ? "-" : value.replace("|", "_");
    }

    private void sampleM3u8ContentInternal(String url) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            conn.setInstanceFollowRedirects(false);
            // Only the head of the playlist is wanted. Redirects are not followed, so the sample
            // shows the first host's own response.
            conn.setRequestProperty("Range", "bytes=0-2048");
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            List<String> lines = new ArrayList<>();
            String line;
            int count = 0;
            String segmentLine = "-";
            // Read at most 12 lines. Keep the first 3 non-empty ones and the first line not
            // starting with '#' as the segment, and stop early once both are found.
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
            // Only absolute http(s) segment lines yield a host; relative ones leave host "-" and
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
            // Both the reader and the connection are released even when the request or the read
            // failed.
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
        // '|' separates diag fields, so it is swapped for '_' before logging.
        String cleaned = line.trim().replace('|', '_');
        Matcher matcher = HTTP_URL_PATTERN.matcher(cleaned);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String raw = matcher.group(1);
            // quoteReplacement keeps any '$' or '\' in the cleaned URL from being read as group
            // references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(cleanUrl(raw)));
        }
        matcher.appendTail(sb);
        cleaned = sb.toString();
        int q = cleaned.indexOf('?');
        // Drop a query only when the line holds no URL, because URLs were already passed through
        // cleanUrl. q > 0 leaves a line that starts with '?' alone.
        if (q > 0 && !cleaned.contains("http")) {
            cleaned = cleaned.substring(0, q);
        }
        // Output is capped at 180 chars plus "...", so 183 at most.
        return cleaned.length() > 180 ? cleaned.substring(0, 180) + "..." : cleaned;
    }

    private static void saveCodecListToSp(String mimeType, ArrayList<IjkMediaCodecInfo> codecInfoList) {
        final JSONArray array = new JSONArray();
        try {
            for (IjkMediaCodecInfo info : codecInfoList) {
                // Entries with no codec name are skipped. A JSONException drops the whole list and
                // leaves the stored "codec_list" as it was.
                if (info == null || info.mCodecInfo == null || TextUtils.isEmpty(info.mCodecInfo.getName())) continue;
                final JSONObject codecObject = new JSONObject();
                codecObject.put("codecName", info.mCodecInfo.getName());
                codecObject.put("rank", info.mRank);

                final MediaCodecInfo.CodecCapabilities codecCapabilities = info.mCodecInfo.getCapabilitiesForType(mimeType);
                final int[] colorFormats = codecCapabilities != null ? codecCapabilities.colorFormats : new int[0];

                final JSONArray colorFormatsArray = new JSONArray();
                for (int format : colorFormats) {
                    // Color formats are stored as hex, so 21 is stored as "15".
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

    private void scheduleVideoRenderTimeoutMonitor(long delayMs) {
        // Any pending check is cancelled first so a stale timeout never fires. A new one is posted
        // only while audio has started and no video frame has rendered.
        mainHandler.removeCallbacks(videoRenderTimeout);
        if (mediaPlayer == null || isPlayerReleased) {
            return;
        }
        if (!blackScreenStartupTracker.hasAudioStarted() || blackScreenStartupTracker.hasVideoRendered()) {
            return;
        }
        mainHandler.postDelayed(videoRenderTimeout, delayMs);
    }

    public static void setIjkLibLoader(IjkLibLoader ijkLibLoader) {
        IjkPlayerManager.ijkLibLoader = ijkLibLoader;
    }

    public static void setLogLevel(int logLevel) {
        IjkPlayerManager.logLevel = logLevel;
    }


    private void setMediaPlayerOption(int category, String name, long value) {
        // The option is normalized before it is set, so the log shows the value actually passed.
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

    private void setOptionRespectRemotePriority(IjkMediaPlayer player, int category, String key, long localValue) {
        // A null player is ignored, and any failure is only logged.
        if (player == null) return;
        try {
            localValue = normalizeSafeOptionValue(category, key, localValue);
            player.setOption(category, key, localValue);
            Long remoteValue = remoteOptionOverrides.get(buildOptionKey(category, key));
            // This compares by value because the Long is unboxed. The remote value is normalized
            // the same way and written after the local one, so it is the last write for that key.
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
        boolean currentHardware = current != null && current.mCodecInfo != null
                && isLikelyHardwareCodec(current.mCodecInfo);
        boolean candidateHardware = candidate != null && candidate.mCodecInfo != null
                && isLikelyHardwareCodec(candidate.mCodecInfo);
        // True only when current is hardware and candidate is not. Null infos count as software,
        // and two codecs of the same kind never prefer current.
        return currentHardware != candidateHardware && currentHardware;
    }

    private boolean shouldLogHlsRequest() {
        // Any one of these enables HLS request logging; hlsHttpLogDisable == 0 counts as enabled.
        return hlsRequestLogEnabled || Debuger.shouldLogPlayDiag() || GSYVideoManager.hlsHttpLogDisable == 0;
    }

    private boolean shouldLogDiagInLowMemory(String message) {
        // With the whitelist off every message passes. With it on, only listed events pass, and a
        // message with no event is dropped.
        if (!isLowMemoryDiagWhitelistEnabled()) {
            return true;
        }
        String event = extractDiagEvent(message);
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        return LOW_MEM_DIAG_WHITELIST.contains(event);
    }

    private boolean shouldSampleHlsLog(long now) {
        // At most one HLS sample log every 2000 ms.
        if (now - lastHlsSampleLogMs < HLS_SAMPLE_LOG_INTERVAL_MS) {
            return false;
        }
        lastHlsSampleLogMs = now;
        return true;
    }



    private static boolean shouldLogCodecSummary(String codecName, boolean onlyHardwareByMime) {
        long now = SystemClock.elapsedRealtime();
        // The same codec and hardware-only mode are logged at most once per 30 s. A change in
        // either logs at once and restarts the window. This state is static and shared by all
        // instances.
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

    private void startDecodeStallMonitor() {
        if (!decodeStallMonitorEnabled) {
            return;
        }
        mainHandler.removeCallbacks(decodeStallMonitor);
        // The baseline is taken now so the first check, 3 s later, measures progress from this
        // point.
        lastDecodeCheckTimeMs = SystemClock.elapsedRealtime();
        lastDecodePositionMs = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        mainHandler.postDelayed(decodeStallMonitor, DECODE_CHECK_INTERVAL_MS);
    }

    private void stopDecodeStallMonitor() {
        mainHandler.removeCallbacks(decodeStallMonitor);
        // Counters are cleared so the next start begins with fresh samples.
        lowDecodeSampleCount = 0;
        dropFrameSampleCount = 0;
    }

    private void startNetworkMonitor() {
        mainHandler.removeCallbacks(networkMonitor);
        // Posted only with a listener and a live player; the first check runs after 2000 ms.
        if (networkQualityListener != null && !isPlayerReleased) {
            mainHandler.postDelayed(networkMonitor, 2000);
        }
    }

    private void stopNetworkMonitor() {
        mainHandler.removeCallbacks(networkMonitor);
    }

    private String stripIpv6Brackets(String host) {
        if (TextUtils.isEmpty(host)) return host;
        // Strips brackets only when both are present, so "[::1]" becomes "::1".
        if (host.startsWith("[") && host.endsWith("]")) {
            return host.substring(1, host.length() - 1);
        }
        return host;
    }

    private void updateQualityScore(long bandwidthKbps, int recentBufferCount, long now) {
        // A bandwidth of 0 or less falls back to the last known value.
        long bw = bandwidthKbps > 0 ? bandwidthKbps : lastBandwidthKbps;
        int rssi = getWifiRssi(appContext);
        int score = computeNetworkQualityScore(bw, recentBufferCount, rssi);
        lastRecentBufferCount = recentBufferCount;
        applySmartBufferStrategy(score, now, false);
        // Console and net_score logs are limited to one per 5 s, but maybeLogDiagScore still runs
        // on every call.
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

    private void updateTimeoutForQuality(NetworkQuality quality) {
        if (quality == null) return;
        // The base is read from the manager only once and then kept, so the timeouts this method
        // sets later are not read back as a new base and compounded.
        if (baseBufferTimeoutMs <= 0) {
            baseBufferTimeoutMs = GSYVideoManager.instance().getTimeOut();
        }
        int newTimeout = resolveTimeoutForQuality(quality, baseBufferTimeoutMs);
        // Skip when the tier gives the timeout already applied, and keep the manager's existing
        // needTimeOutOther flag when it changes.
        if (newTimeout <= 0 || newTimeout == lastAppliedTimeoutMs) {
            return;
        }
        boolean needTimeOutOther = GSYVideoManager.instance().isNeedTimeOutOther();
        GSYVideoManager.instance().setTimeOut(newTimeout, needTimeOutOther);
        lastAppliedTimeoutMs = newTimeout;
        if (Debuger.shouldLogPlayDiag()) {
            LogUtils.i(TAG, "AdaptiveNetwork timeout=" + newTimeout + "ms quality=" + quality);
        }
    }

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

    @Override
    public synchronized IMediaPlayer getMediaPlayer() {
        // After release no player instance is handed out.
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

    @Override
    public synchronized int getVideoSarDen() {
        if (isPlayerReleased || mediaPlayer == null) {
            // After release the SAR is reported as 1:1 rather than 0 so a ratio built from it
            // stays finite.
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

}
