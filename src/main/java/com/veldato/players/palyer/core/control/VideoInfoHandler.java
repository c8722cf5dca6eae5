/*
 * Turns a playback-service reply into a bit-stream list and play URL for one player instance, then
 * resolves the URL's host through the dns2 HTTPDNS client and may rewrite the URL to use a chosen
 * IPv4 address. onGetServiceSuccess parses the media model, reports authorization and ads, and
 * rebuilds bitStreamList and bitSteamId, which getVideoUrlByHttpDns later uses to pick the URL to
 * resolve. Resolution runs as a task handed to TimeoutExecutor with a ready-made timeout result,
 * and every outcome comes back through the Handler, where a request-id generation counter and the
 * released flag drop stale or late deliveries. Static helpers hold process-wide state shared by
 * all instances: per-host throttling, backoff, circuit-breaker and bad-IP timestamps persisted
 * through SpUtils, an in-memory host block, a recovery lease map, and owner sets for the
 * force-HTTPDNS and HTTPS-downgrade switches.
 */
package com.veldato.players.palyer.core.control;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.blankj.utilcode.util.Utils;
import com.veldato.common.utils.SpUtils;
import com.veldato.players.palyer.controller.NetWorkManager;
import com.veldato.players.palyer.controller.player.SdkPlayerController;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.core.VideoUrlFetcher;
import com.veldato.players.palyer.core.listener.OnAuthorizeResultListener;
import com.veldato.players.palyer.core.listener.OnBitStreamInfoListener;
import com.veldato.players.palyer.core.listener.OnHeaderTailerInfoListener;
import com.veldato.players.palyer.core.listener.OnSdkErrorListener;
import com.veldato.players.palyer.core.listener.OnTrackInfoListener;
import com.veldato.players.palyer.core.model.AdListModel;
import com.veldato.players.palyer.core.model.BitStream;
import com.veldato.players.palyer.core.model.PlayInfosBean;
import com.veldato.players.palyer.core.model.SDKMediaModel;
import com.veldato.players.palyer.core.model.SdkInitModel;
import com.veldato.players.palyer.core.utils.NumberUtil;
import com.veldato.tvlog.PlyaerSPUtils;

import app.dns2.DnsConfig;
import app.dns2.DnsRecord;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Registered as a NetWorkManager.OnNetWorkListener, so service replies arrive through
 * onGetServiceSuccess and onGetServiceError; instance fields hold one playback session's media
 * model and listeners, while every static member is shared by all instances in the process.
 */
public class VideoInfoHandler implements NetWorkManager.OnNetWorkListener {
    private static final String DIAG_TAG = "PLAY_DIAG";
    /**
     * Minimum gap between two non-cached HTTPDNS resolves for one host;
     * tryBeginHttpDnsResolveRequest refuses a second request within 5 000 ms of the last one.
     */
    private static final long HTTPDNS_MIN_REQUEST_INTERVAL_MS = 5 * 1000L;
    /**
     * Default lifetime of a host block and of a Host-header block when no positive TTL is
     * configured under KEY_HTTPDNS_HTTP_ERROR_BLOCK_TTL_MS.
     */
    private static final long HTTPDNS_HTTP_ERROR_BLOCK_MS = 10 * 60 * 1000L;
    /**
     * How long recovery stays refused once finishHttpDnsRecovery has counted four failed
     * recoveries for a host.
     */
    private static final long HTTPDNS_CIRCUIT_BREAKER_MS = 10 * 60 * 1000L;
    private static final long HTTPDNS_BAD_IP_TTL_MS = 10 * 60 * 1000L;
    /**
     * Lifetime of an entry in HTTPDNS_IP_COUNT_CACHE, measured on the elapsedRealtime clock.
     */
    private static final long HTTPDNS_IP_COUNT_TTL_MS = 3 * 60 * 1000L;
    /**
     * Base of the resolve-failure backoff, which doubles per failure and is capped at
     * HTTPDNS_RESOLVE_BACKOFF_MAX_MS by recordHttpDnsResolveFailure.
     */
    private static final long HTTPDNS_RESOLVE_BACKOFF_BASE_MS = 1000L;
    private static final long HTTPDNS_RESOLVE_BACKOFF_MAX_MS = 60 * 1000L;
    /**
     * Recovery backoff indexed by the host's recovery failure count and clamped to the last slot;
     * slot 0 is never read because the count is at least 1 when indexed, and four or more failures
     * open the circuit instead.
     */
    private static final long[] HTTPDNS_RECOVERY_BACKOFF_MS =
            new long[] {
                    0L,
                    0L,
                    30 * 1000L,
                    120 * 1000L,
            };
    /**
     * Lease length for an in-flight recovery; an InFlightRecovery older than this is treated as
     * abandoned and removed by the next check, so an owner that never finishes blocks other owners
     * for at most 90 s.
     */
    private static final long HTTPDNS_RECOVERY_LEASE_TTL_MS = 90 * 1000L;
    /**
     * Preference key whose value may be a bare number, a quoted number or a JSON object with
     * ttl_ms, as parsed by getHttpDnsHttpErrorBlockTtlMs.
     */
    private static final String KEY_HTTPDNS_HTTP_ERROR_BLOCK_TTL_MS =
            "player_httpdns_http_error_block_ttl_ms";
    private static final String KEY_HTTPDNS_HOST_HEADER_BLOCK_PREFIX =
            "PLAYER_HTTPDNS_HOST_HEADER_BLOCK_";
    /**
     * Per-host-and-IP keys formed as prefix + host + "_" + ip, each holding a wall-clock expiry in
     * milliseconds, 0 meaning not marked.
     */
    private static final String KEY_HTTPDNS_BAD_IP_PREFIX = "PLAYER_HTTPDNS_BADIP_";
    private static final String KEY_HTTPDNS_BAD_IP_TTL_MS = "player_httpdns_bad_ip_ttl_ms";
    /**
     * Persisted diagnostics written by every getVideoUrlByHttpDns outcome: the last result source
     * and the resolve time in ms, -1 when no resolve ran.
     */
    private static final String KEY_HTTPDNS_SOURCE = "PLAYER_HTTPDNS_SOURCE";
    private static final String KEY_HTTPDNS_LAST_IP_PREFIX = "PLAYER_HTTPDNS_LAST_IP_";
    /**
     * Per-host rotation start for the next resolve; overwritten with the selected record index
     * after a successful pick and incremented by bumpHttpDnsIndexForHost.
     */
    private static final String KEY_HTTPDNS_INDEX_PREFIX = "PLAYER_HTTPDNS_INDEX_";
    /**
     * Prefix of per-host state keys built by stateKey, which trims and lowercases the host so
     * "CDN.Example.com " and "cdn.example.com" share one state.
     */
    private static final String KEY_HTTPDNS_STATE_PREFIX = "PLAYER_HTTPDNS_STATE_";
    /**
     * Persisted 1 or 0 mirror of forceHttpDnsEnabled, read back lazily by
     * isForceHttpDnsEnabledLocked so the switch survives a process restart.
     */
    private static final String KEY_HTTPDNS_FORCE = "PLAYER_HTTPDNS_FORCE";
    private static final String KEY_HTTPDNS_RESOLVE_MS = "PLAYER_HTTPDNS_RESOLVE_MS";
    private static volatile boolean isHttpsDowngradeEnabled;
    /**
     * Serializes the read-check-write in tryBeginHttpDnsResolveRequest so two callers cannot both
     * see an expired interval and both start a resolve.
     */
    private static final Object HTTPDNS_RESOLVE_REQUEST_LOCK = new Object();
    /**
     * In-flight recovery leases keyed by the normalized host; at most one owner holds a host at a
     * time, kept by putIfAbsent and remove(key, value).
     */
    private static final ConcurrentHashMap<String, InFlightRecovery> HTTPDNS_IN_FLIGHT =
            new ConcurrentHashMap<>();
    /**
     * Source of recovery owner ids; the first increment yields 1, so owner values of 0 or below
     * are left to mean no particular owner.
     */
    private static final AtomicLong HTTPDNS_RECOVERY_OWNER_SEQUENCE = new AtomicLong();

    /**
     * Immutable lease record: which owner started recovery for a host and when, on the wall clock,
     * compared against HTTPDNS_RECOVERY_LEASE_TTL_MS.
     */
    public static final class InFlightRecovery {
        public final long owner;
        public final long startedAtMs;

        public InFlightRecovery(long owner, long startedAtMs) {
            this.owner = owner;
            this.startedAtMs = startedAtMs;
        }
    }
    /**
     * Per-host last IP count, packed as (expiry in elapsedRealtime seconds << 32) | count so one
     * map value carries both; written on the handler after each resolve and read by
     * getLastHttpDnsIpCount.
     */
    private static final ConcurrentHashMap<String, Long> HTTPDNS_IP_COUNT_CACHE =
            new ConcurrentHashMap<>();
    private static volatile boolean forceHttpDnsEnabled = false;

    /**
     * In-memory single-slot block: until httpDnsBlockedUntilMs on the elapsedRealtime clock,
     * HTTPDNS is skipped for httpDnsBlockedHost, or for every host when that name is empty. A new
     * block replaces the previous host, and nothing survives a process restart.
     */
    private static volatile long httpDnsBlockedUntilMs = 0L;
    private static volatile String httpDnsBlockedHost = "";

    /**
     * Default for allowHttpDnsOverride in the one- and two-argument getVideoUrlByHttpDns
     * overloads.
     */
    private static boolean useHttpDnsFallback = false;

    /**
     * Stores collaborators only; no request is made here. The handler passed in is where every
     * listener and callback in this class is later invoked.
     */
    public VideoInfoHandler(
            Handler handler,
            SdkInitModel initModel,
            OnSdkErrorListener onSdkErrorListener,
            OnTrackInfoListener onTrackInfoListener,
            OnBitStreamInfoListener onBitStreamInfoListener,
            OnHeaderTailerInfoListener onHeaderTailerInfoListener,
            OnAuthorizeResultListener onAuthorizeResultListener) {
        this.onSdkErrorListener = onSdkErrorListener;
        this.handlerHolder = handler;
        this.sdkInitModel = initModel;
        this.onTrackInfoListener = onTrackInfoListener;
        this.onBitStreamInfoListener = onBitStreamInfoListener;
        this.onHeaderTailerInfoListener = onHeaderTailerInfoListener;
        this.onAuthorizeResultListener = onAuthorizeResultListener;
        this.isRelease = false;
    }

    /**
     * Receives the resolved play URL and, in the dns argument, the host parsed from the original
     * URL rather than an IP; url may be "" when a cached lookup found nothing or every IPv4 record
     * is marked bad.
     */
    public interface OnGetVideoUrlCallback {
        void onGetVideoUrl(String url, String dns);
    }

    /**
     * Carries one resolve outcome from the TimeoutExecutor task to the handler-side consumer,
     * which uses resolveSucceeded and trackBackoff for backoff, ipCount for the count cache, and
     * selectedIndex and selectedIp for the next rotation start.
     */
    public static final class HttpDnsResolveResult {
        public String url;
        public String source = "dns";
        public long elapsedMs = -1L;
        public boolean resolveSucceeded;
        public boolean trackBackoff;
        public int selectedIndex = -1;
        public int ipCount = -1;
        public String host;
        public String selectedIp;
        public boolean allIpsBlacklisted;

        /**
         * url starts as the unmodified URL, so a failed or empty resolve falls back to the domain
         * URL unless the caller overwrites it with "".
         */
        public HttpDnsResolveResult(String fallbackUrl) {
            this.url = fallbackUrl;
        }
    }

    private OnSdkErrorListener onSdkErrorListener;

    private Handler handlerHolder;

    public SDKMediaModel sdkMediaModel;
    private SdkInitModel sdkInitModel;

    private String TAG = VideoInfoHandler.class.getSimpleName();

    /**
     * Currently selected bit-stream id; the initial 2 is only the preferred id handed to
     * getSwitchBitStreamId before the first service reply replaces it.
     */
    public int bitSteamId = 2;

    /**
     * Last list published to onBitStreamInfoListener; handleBitStream replaces it with a new list
     * rather than changing it in place.
     */
    public List<BitStream> bitStreamList = new ArrayList<>();

    /**
     * Keeps the current id if getSwitchBitStreamId accepts it for the new list, otherwise falls
     * back to the list's default id; -1 is the only value treated as not found.
     */
    private void setBtPosition(List<BitStream> bitStreams) {
        int currentId = VideoUrlFetcher.getSwitchBitStreamId(bitSteamId, bitStreams);
        bitSteamId = currentId;
        if (bitSteamId == -1) {
            bitSteamId = VideoUrlFetcher.getDefBitStreamId(bitStreams);
            LogUtil.i(TAG, "--> default btPostion:" + bitSteamId);
        }
        LogUtil.i(TAG, "--> current btPostion:" + bitSteamId);
    }

    private OnGetVideoUrlCallback getVideoUrlCallback = null;
    private OnTrackInfoListener onTrackInfoListener;
    private OnBitStreamInfoListener onBitStreamInfoListener;
    private OnHeaderTailerInfoListener onHeaderTailerInfoListener;
    private OnAuthorizeResultListener onAuthorizeResultListener;
    private OnGetServiceResultListener onGetServiceResultListener;
    /**
     * Handle of the running resolve task, cancelled when a newer request starts or on release and
     * cleared once its own result is delivered.
     */
    private TimeoutExecutor.TimeoutHandle dnsRequest;
    /**
     * Generation counter: each request takes incrementAndGet as its id, and results are dropped
     * unless their id still equals the current value. Example: a resolve takes id 5;
     * cancelPendingHttpDnsRequest moves the counter to 6 and the id-5 result is discarded on
     * arrival.
     */
    private final AtomicLong dnsRequestId = new AtomicLong();
    /**
     * Set by release and checked inside every posted runnable, so work posted before release but
     * run afterwards does nothing.
     */
    private boolean isRelease;

    /**
     * Code 200 with play infos authorizes, publishes ads and rebuilds the bit-stream list; 200
     * without play infos reports error 20002 to every listener; any other code goes to the
     * listeners and the dot log but not to onSdkErrorListener.
     */
    @Override
    public void onGetServiceSuccess(JSONObject result) {
        int returnCode = result.getInteger("returnCode");

        if (200 == returnCode) {
            // A data field that parses to null ends the method with no listener told anything.
            sdkMediaModel = JSON.parseObject(result.getString("data"), SDKMediaModel.class);
            if (sdkMediaModel == null) return;

            if (isNoData()) {
                if (onGetServiceResultListener != null) {
                    onGetServiceResultListener.onGetServiceError("服务产品不存在", 20002);
                }
                if (onAuthorizeResultListener != null) {
                    onAuthorizeResultListener.onAuthorizeResult(20002, "服务产品不存在");
                }

                //  如果是播放失败，需要上报到打点日志
                dotSdkError(
                        "onGetServiceSuccess()", 1, 20002,
                        "No have Data,服务产品不存在:" + sdkMediaModel.toString());
                callSdkError(20002, "服务产品不存在");
            } else {
                if (onAuthorizeResultListener != null) {
                    onAuthorizeResultListener.onAuthorizeResult(0, "successful authentication");
                }

                //  获取广告列表
                List<AdListModel> v4Ads = sdkMediaModel.getAdList();
                // Converts each non-null ad into the ad manager's own AdListModel type field by
                // field; a null or empty ad list yields an empty list, not null, for
                // onGetAdSucceed.
                List<com.veldato.ralnono.ad.manager.provider.bean.AdListModel> v3Ads = new ArrayList<>();
                if (v4Ads != null && !v4Ads.isEmpty()) {
                    for (AdListModel v4 : v4Ads) {
                        if (v4 == null) continue;
                        com.veldato.ralnono.ad.manager.provider.bean.AdListModel v3 =
                                new com.veldato.ralnono.ad.manager.provider.bean.AdListModel();
                        v3.setAdContentType(v4.getAdContentType());
                        v3.setPutId(v4.getPutId());
                        v3.setAdId(v4.getAdId());
                        v3.setAdPostion(v4.getAdPostion());
                        v3.setAdTime(v4.getAdTime());
                        v3.setAdType(v4.getAdType());
                        v3.setAdUrl(v4.getAdUrl());
                        v3Ads.add(v3);
                    }
                }

                // Must run before onGetServiceSucceed so that listener already sees bitStreamList
                // and bitSteamId built from the new media model.
                initData(1);

                if (onGetServiceResultListener != null) {
                    // Ads are reported before the service-success callback.
                    onGetServiceResultListener.onGetAdSucceed(v3Ads);
                    onGetServiceResultListener.onGetServiceSucceed(result, sdkMediaModel);
                }
            }
        } else {
            // Non-200 path: returnCode and returnMsg are re-read as strings and converted with
            // NumberUtil.toInt for the listeners.
            if (onGetServiceResultListener != null) {
                onGetServiceResultListener.onGetServiceError(
                        result.getString("returnMsg"),
                        NumberUtil.toInt(result.getString("returnCode")));
            }

            if (onAuthorizeResultListener != null) {
                onAuthorizeResultListener.onAuthorizeResult(
                        NumberUtil.toInt(result.getString("returnCode")),
                        result.getString("returnMsg"));
            }

            //  如果是播放失败通知，需要上报到打点日志
            dotSdkError(
                    "onGetServiceSuccess()",
                    2,
                    NumberUtil.toInt(result.getString("returnCode")),
                    "获取播放链接服务端请求错误:" + result.getString("returnMsg"));
        }
    }

    /**
     * Transport failure: logs code 20001 with the exception message, or "" when e is null, then
     * posts the error to onSdkErrorListener.
     */
    @Override
    public void onGetServiceError(Throwable e) {
        dotSdkError("onGetServiceError", 2, 20001,
                e != null ? e.getMessage() : "");
        callSdkError(20001, "和服务器通信断开,请检查网络后重试");
    }

    /**
     * Appends the session's video id and account id to msg before forwarding; nothing is logged
     * when sdkInitModel is null.
     */
    private void dotSdkError(String tag, int type, int code, String msg) {
        if (sdkInitModel != null) {
            DotController.dotSdkError(
                    Utils.getApp(),
                    tag,
                    type,
                    code,
                    msg + ",VideoId:" + sdkInitModel.getVideoId() + ",Account_id:" + sdkInitModel.getAccountId());
        }
    }

    /**
     * Any non-zero flag rebuilds the bit streams and logs the URL that the selected id maps to; 0
     * does nothing.
     */
    private void initData(int cleaned) {
        if (cleaned != 0) {
            handleBitStream();
            LogUtil.i(
                    TAG,
                    "--> current_playing_stream_id: btPostion :  "
                            + bitSteamId);
            LogUtil.i(TAG, "--> current_playing_stream URL : " + VideoUrlFetcher.getVideoUrlByBitsteamId(bitSteamId, getPlayInfoListByLanguageType()));
        }
    }

    /**
     * Rebuilds bitStreamList from the play infos and tells the listener the new list on every
     * path; onBitStreamSelected is sent only when at least one stream was built. Example: one bean
     * with id 4 forces bitSteamId to 4 and selects 4; three beans keep the previous id if
     * getSwitchBitStreamId accepts it, otherwise the default.
     */
    private List<BitStream> handleBitStream() {
        List<BitStream> sdkBitStream = new ArrayList<>();
        List<PlayInfosBean> playInfoBeanList = getPlayInfoListByLanguageType();
        if (playInfoBeanList.isEmpty()) {
            bitStreamList = sdkBitStream;
            if (onBitStreamInfoListener != null) {
                onBitStreamInfoListener.onBitStreamListUpdate(sdkBitStream);
            }
            return sdkBitStream;
        }
        if (playInfoBeanList.size() == 1) {
            //   如果码率只有一个，直接选用该码率
            PlayInfosBean singleBean = playInfoBeanList.get(0);

            if (singleBean == null) {
                bitStreamList = sdkBitStream;
                if (onBitStreamInfoListener != null) {
                    onBitStreamInfoListener.onBitStreamListUpdate(sdkBitStream);
                }
                return sdkBitStream;
            }

            // With a single stream the previous selection is ignored and that stream's id wins.
            bitSteamId = singleBean.getVideoBiteId();
            BitStream singleStream = new BitStream();
            singleStream.setBitStreamId(singleBean.getVideoBiteId());
            singleStream.setBitStreamName(singleBean.getVideoBiteName());
            sdkBitStream.add(singleStream);
            bitStreamList = sdkBitStream;
            if (onBitStreamInfoListener != null) {
                onBitStreamInfoListener.onBitStreamListUpdate(sdkBitStream);
                //  将码流信息发送给外部 APP
                onBitStreamInfoListener.onBitStreamSelected(sdkBitStream.get(0).getBitStreamId());
            }
        } else {
            //  有返回码流切换列表
            for (int i = 0; i < playInfoBeanList.size(); i++) {
                // Null beans are skipped, so the stream list can be shorter than the play-info
                // list.
                PlayInfosBean info = playInfoBeanList.get(i);
                if (info != null) {
                    BitStream stream = new BitStream();
                    stream.setBitStreamId(info.getVideoBiteId());
                    stream.setBitStreamName(info.getVideoBiteName());
                    sdkBitStream.add(stream);
                }
            }

            bitStreamList = sdkBitStream;
            //   码流切换的默认值
            setBtPosition(bitStreamList);
            // The selected id is recomputed against the new list rather than taken straight from
            // bitSteamId.
            if (onBitStreamInfoListener != null) {
                onBitStreamInfoListener.onBitStreamListUpdate(sdkBitStream);
                //  将码流信息发送给外部 APP
                onBitStreamInfoListener.onBitStreamSelected(
                        VideoUrlFetcher.getSwitchBitStreamId(bitSteamId, sdkBitStream));
            }
        }

        return sdkBitStream;
    }

    /**
     * Reads the static VideoUrlFetcher.currentBean, so the value is shared by every instance
     * rather than owned by this one.
     */
    public PlayInfosBean getCurrentPlayBean() {
        return VideoUrlFetcher.currentBean;
    }

    public void setOnGetServiceResultListener(
            OnGetServiceResultListener onGetServiceResultListener) {
        this.onGetServiceResultListener = onGetServiceResultListener;
    }

    //  判断是否有数据，false --> 有数据，true --> 无数据
    private boolean isNoData() {
        // Dereferences sdkMediaModel directly; the only caller reaches it after a null check.
        return sdkMediaModel.getPlayInfos() == null
                || sdkMediaModel.getPlayInfos().size() == 0;
    }

    /**
     * Posts rather than calls, so the listener runs on the handler's thread and is skipped if
     * release happened before the runnable ran; with no handler the error is dropped.
     */
    private void callSdkError(final int errorCode, final String msg) {
        if (handlerHolder != null) {
            handlerHolder.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isRelease) return;
                            if (onSdkErrorListener != null) {
                                onSdkErrorListener.onSdkError(errorCode, msg);
                            }
                        }
                    });
        }
    }


    /**
     * Bumps the request generation before clearing listeners, so a resolve still in flight cannot
     * reach getVideoUrlCallback or any listener afterwards.
     */
    public void release() {
        isRelease = true;
        cancelPendingHttpDnsRequest("release");
        onSdkErrorListener = null;
        getVideoUrlCallback = null;
        setOnGetServiceResultListener(null);
        onBitStreamInfoListener = null;
        onAuthorizeResultListener = null;
        onGetServiceResultListener = null;
        onTrackInfoListener = null;
        onHeaderTailerInfoListener = null;
    }

    /**
     * Default entry point: HTTPDNS not skipped, override taken from the static useHttpDnsFallback
     * flag.
     */
    public void getVideoUrlByHttpDns(OnGetVideoUrlCallback call) {
        getVideoUrlByHttpDns(call, false);
    }

    public static void setUseHttpDnsFallback(boolean enabled) {
        VideoInfoHandler.useHttpDnsFallback = enabled;
    }

    public static boolean isUseHttpDnsFallbackEnabled() {
        return VideoInfoHandler.useHttpDnsFallback;
    }

    /**
     * Uses the configured HTTP-error TTL, 10 minutes when none is set.
     */
    public static void blockHttpDnsForHost(String host) {
        blockHttpDnsForHost(host, getHttpDnsHttpErrorBlockTtlMs());
    }

    public static void blockHostHeaderForHost(String host) {
        blockHostHeaderForHost(host, getHttpDnsHttpErrorBlockTtlMs());
    }

    /**
     * Moves the rotation start one record forward so the next resolve tries a different IP first;
     * the stored value is not reduced here, the resolve loop takes (startIndex + i) % count.
     */
    public static void bumpHttpDnsIndexForHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String key = KEY_HTTPDNS_INDEX_PREFIX + host;
        long current = SpUtils.INSTANCE.getInt(key, 0);
        SpUtils.INSTANCE.put(key, (int) (current + 1));
    }



    /**
     * Host-header blocks are stored per exact host string with a wall-clock expiry; the read that
     * finds one expired resets it to 0, so the expiry is logged once.
     */
    public static boolean isHostHeaderBlocked(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String key = KEY_HTTPDNS_HOST_HEADER_BLOCK_PREFIX + host;
        long expiresAt = SpUtils.INSTANCE.getLong(key, 0L);
        if (expiresAt <= 0) {
            return false;
        }
        if (System.currentTimeMillis() > expiresAt) {
            SpUtils.INSTANCE.put(key, 0L);
            logDiagStatic("event=httpdns_host_header_block_expire|ts="
                    + System.currentTimeMillis()
                    + "|sid="
                    + diagSidStatic()
                    + "|host="
                    + host);
            return false;
        }
        return true;
    }

    /**
     * Diagnostics go out only when Debuger.shouldLogPlayDiag allows it; the caller has still built
     * the message string.
     */
    private static void logDiagStatic(String msg) {
        if (Debuger.shouldLogPlayDiag()) {
            Debuger.printfLog(DIAG_TAG, msg);
        }
    }

    /**
     * Session id for diagnostics: the player's play tag, or "-" when empty.
     */
    private static String diagSidStatic() {
        String tag = GSYVideoManager.instance().getPlayTag();
        return TextUtils.isEmpty(tag) ? "-" : tag;
    }

    public static boolean isHttpDnsBadIpForHost(String host, String ip) {
        return isHttpDnsBadIp(host, ip);
    }

    /**
     * Accepts three stored forms: {"ttl_ms":"30000"} gives 30000, a quoted "45000" gives 45000 and
     * a bare 60000 gives 60000. Parse failures or non-positive values fall back to getLong on the
     * same key and then to 10 minutes, so the result is always positive.
     */
    private static long getHttpDnsHttpErrorBlockTtlMs() {
        String raw = SpUtils.INSTANCE.getString(KEY_HTTPDNS_HTTP_ERROR_BLOCK_TTL_MS, "");
        long ttl = -1L;
        if (!TextUtils.isEmpty(raw)) {
            String trimmed = raw.trim();
            try {
                if (trimmed.startsWith("{")) {
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(trimmed);
                    String str = obj.getString("ttl_ms");
                    if (!TextUtils.isEmpty(str)) {
                        ttl = Long.parseLong(str.trim());
                    }
                } else if (trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
                    String inner = trimmed.substring(1, trimmed.length() - 1).trim();
                    ttl = Long.parseLong(inner);
                } else {
                    ttl = Long.parseLong(trimmed);
                }
            } catch (Exception ignore) {
                ttl = -1L;
            }
        }
        if (ttl <= 0) {
            ttl = SpUtils.INSTANCE.getLong(
                    KEY_HTTPDNS_HTTP_ERROR_BLOCK_TTL_MS,
                    HTTPDNS_HTTP_ERROR_BLOCK_MS);
        }
        return ttl > 0 ? ttl : HTTPDNS_HTTP_ERROR_BLOCK_MS;
    }

    /**
     * Same three-form parsing as getHttpDnsHttpErrorBlockTtlMs, for the bad-IP TTL key, defaulting
     * to 10 minutes.
     */
    private static long getHttpDnsBadIpTtlMs() {
        String raw = SpUtils.INSTANCE.getString(KEY_HTTPDNS_BAD_IP_TTL_MS, "");
        long ttl = -1L;
        if (!TextUtils.isEmpty(raw)) {
            String trimmed = raw.trim();
            try {
                if (trimmed.startsWith("{")) {
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(trimmed);
                    String str = obj.getString("ttl_ms");
                    if (!TextUtils.isEmpty(str)) {
                        ttl = Long.parseLong(str.trim());
                    }
                } else if (trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
                    String inner = trimmed.substring(1, trimmed.length() - 1).trim();
                    ttl = Long.parseLong(inner);
                } else {
                    ttl = Long.parseLong(trimmed);
                }
            } catch (Exception ignore) {
                ttl = -1L;
            }
        }
        if (ttl <= 0) {
            ttl = SpUtils.INSTANCE.getLong(
                    KEY_HTTPDNS_BAD_IP_TTL_MS,
                    HTTPDNS_BAD_IP_TTL_MS);
        }
        return ttl > 0 ? ttl : HTTPDNS_BAD_IP_TTL_MS;
    }

    /**
     * Compares against elapsedRealtime, so wall-clock changes do not shorten or lengthen the
     * block; host matching ignores case, and an empty host never matches a named block.
     */
    public static boolean isHttpDnsBlockedForHost(String host) {
        long now = SystemClock.elapsedRealtime();
        if (httpDnsBlockedUntilMs <= now) {
            return false;
        }
        if (TextUtils.isEmpty(httpDnsBlockedHost)) {
            return true;
        }
        return !TextUtils.isEmpty(host) && httpDnsBlockedHost.equalsIgnoreCase(host);
    }

    /**
     * A non-positive TTL sets the deadline to now, which isHttpDnsBlockedForHost treats as already
     * expired; a null host becomes "", which blocks every host.
     */
    public static void blockHttpDnsForHost(String host, long ttlMs) {
        long safeTtl = ttlMs > 0 ? ttlMs : 0L;
        httpDnsBlockedHost = host == null ? "" : host;
        httpDnsBlockedUntilMs = SystemClock.elapsedRealtime() + safeTtl;
        logDiagStatic("event=httpdns_block|ts="
                + System.currentTimeMillis()
                + "|sid="
                + diagSidStatic()
                + "|host="
                + (TextUtils.isEmpty(httpDnsBlockedHost) ? "-" : httpDnsBlockedHost)
                + "|ttl_ms="
                + safeTtl);
    }

    /**
     * Empty host is ignored; a non-positive TTL stores an expiry of now, which the next
     * isHostHeaderBlocked finds expired.
     */
    public static void blockHostHeaderForHost(String host, long ttlMs) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        long safeTtl = ttlMs > 0 ? ttlMs : 0L;
        long expiresAt = System.currentTimeMillis() + safeTtl;
        SpUtils.INSTANCE.put(KEY_HTTPDNS_HOST_HEADER_BLOCK_PREFIX + host, expiresAt);
        logDiagStatic("event=httpdns_host_header_block|ts="
                + System.currentTimeMillis()
                + "|sid="
                + diagSidStatic()
                + "|host="
                + host
                + "|ttl_ms="
                + safeTtl
                + "|expire_at="
                + expiresAt);
    }

    public static void markHttpDnsBadIp(String host, String ip) {
        markHttpDnsBadIp(host, ip, getHttpDnsBadIpTtlMs());
    }

    /**
     * Tells the resolver through DnsConfig.setIpUsable and also persists a wall-clock expiry that
     * isHttpDnsBadIp consults during candidate selection; an empty host or IP or a non-positive
     * TTL changes nothing.
     */
    public static void markHttpDnsBadIp(String host, String ip, long ttlMs) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip) || ttlMs <= 0) {
            return;
        }
        DnsConfig.setIpUsable(host, ip, false);
        String key = KEY_HTTPDNS_BAD_IP_PREFIX + host + "_" + ip;
        long expiresAt = System.currentTimeMillis() + ttlMs;
        SpUtils.INSTANCE.put(key, expiresAt);
        logDiagStatic("event=httpdns_bad_ip_mark|ts="
                + System.currentTimeMillis()
                + "|sid="
                + diagSidStatic()
                + "|host="
                + host
                + "|ip="
                + ip
                + "|ttl_ms="
                + ttlMs
                + "|expire_at="
                + expiresAt);
    }

    /**
     * An expired mark is reset to 0 when first seen expired; the DnsConfig usability flag set by
     * markHttpDnsBadIp is not touched here.
     */
    private static boolean isHttpDnsBadIp(String host, String ip) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return false;
        }
        String key = KEY_HTTPDNS_BAD_IP_PREFIX + host + "_" + ip;
        long expiresAt = SpUtils.INSTANCE.getLong(key, 0L);
        if (expiresAt <= 0) {
            return false;
        }
        if (System.currentTimeMillis() > expiresAt) {
            SpUtils.INSTANCE.put(key, 0L);
            logDiagStatic("event=httpdns_bad_ip_expire|ts="
                    + System.currentTimeMillis()
                    + "|sid="
                    + diagSidStatic()
                    + "|host="
                    + host
                    + "|ip="
                    + ip);
            return false;
        }
        return true;
    }

    /**
     * Last IP chosen for the host by a successful pick, or "" when there is none or the host is
     * empty.
     */
    public static String getLastHttpDnsIpForHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return SpUtils.INSTANCE.getString(KEY_HTTPDNS_LAST_IP_PREFIX + host, "");
    }

    public static int getHttpDnsIndexForHostForDiag(String host) {
        return getHttpDnsIndexForHost(host);
    }

    /**
     * The high 32 bits times 1000 give the expiry in elapsedRealtime ms and the low 32 bits the
     * count. Example: (5180 << 32) | 3 returns 3 until 5 180 000 ms, then the entry is removed and
     * 0 returned. The expiry was rounded down to whole seconds when packed, so it can lapse up to
     * 999 ms early.
     */
    public static int getLastHttpDnsIpCount(String host) {
        if (TextUtils.isEmpty(host)) {
            return 0;
        }
        Long packed = HTTPDNS_IP_COUNT_CACHE.get(host);
        if (packed == null) {
            return 0;
        }
        long now = SystemClock.elapsedRealtime();
        long expiresAt = (packed >>> 32) * 1000L;
        if (expiresAt > 0L && now > expiresAt) {
            HTTPDNS_IP_COUNT_CACHE.remove(host);
            return 0;
        }
        return (int) (packed & 0xFFFFFFFFL);
    }

    /**
     * Resets the recovery failure count, circuit breaker and backoff for the host, closing the
     * circuit.
     */
    private static void clearHttpDnsRecoveryFailureState(String host) {
        SpUtils.INSTANCE.put(stateKey(host, "recovery_failures"), 0L);
        SpUtils.INSTANCE.put(stateKey(host, "blocked_until"), 0L);
        SpUtils.INSTANCE.put(stateKey(host, "recovery_backoff_until"), 0L);
    }

    private static void setLastHttpDnsIpForHost(String host, String ip) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return;
        }
        SpUtils.INSTANCE.put(KEY_HTTPDNS_LAST_IP_PREFIX + host, ip);
    }

    public static long getLastHttpDnsResolveMs() {
        return SpUtils.INSTANCE.getLong(KEY_HTTPDNS_RESOLVE_MS, -1L);
    }

    public static String getLastHttpDnsSource() {
        return SpUtils.INSTANCE.getString(KEY_HTTPDNS_SOURCE, "dns");
    }

    /**
     * Stamps the interval timestamp without checking it, unlike tryBeginHttpDnsResolveRequest.
     */
    public static void markHttpDnsResolveRequest(String host) {
        String key = normalizeStateHost(host);
        if (!TextUtils.isEmpty(key)) {
            SpUtils.INSTANCE.put(stateKey(key, "dns_last_request"), System.currentTimeMillis());
        }
    }

    /**
     * Returns 0 and records now as the last request when a resolve may start; otherwise returns
     * the later of the failure backoff and last request + 5 s. Example: last request at T, no
     * backoff; a call at T+3000 returns T+5000 and records nothing. An empty host always returns
     * 0.
     */
    public static long tryBeginHttpDnsResolveRequest(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        synchronized (HTTPDNS_RESOLVE_REQUEST_LOCK) {
            long now = System.currentTimeMillis();
            long backoffUntil = SpUtils.INSTANCE.getLong(stateKey(key, "dns_backoff_until"), 0L);
            long lastRequestAt = SpUtils.INSTANCE.getLong(stateKey(key, "dns_last_request"), 0L);
            long suppressedUntil =
                    Math.max(
                            backoffUntil,
                            lastRequestAt > 0L ? lastRequestAt + HTTPDNS_MIN_REQUEST_INTERVAL_MS : 0L);
            if (suppressedUntil > now) {
                return suppressedUntil;
            }
            SpUtils.INSTANCE.put(stateKey(key, "dns_last_request"), now);
            return 0L;
        }
    }

    /**
     * The failure count is capped at 8 and the backoff is 1000 ms << (failures - 1), capped at 60
     * s: failures 1 to 6 give 1, 2, 4, 8, 16 and 32 s, and 7 or 8 give 64 s clipped to 60 s.
     */
    public static void recordHttpDnsResolveFailure(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String failuresKey = stateKey(key, "dns_failures");
        long failures = Math.min(SpUtils.INSTANCE.getLong(failuresKey, 0L) + 1L, 8L);
        SpUtils.INSTANCE.put(failuresKey, failures);
        long shift = Math.min(Math.max(failures - 1L, 0L), 6L);
        long backoff = Math.min(HTTPDNS_RESOLVE_BACKOFF_MAX_MS, HTTPDNS_RESOLVE_BACKOFF_BASE_MS << shift);
        SpUtils.INSTANCE.put(stateKey(key, "dns_backoff_until"), System.currentTimeMillis() + backoff);
    }

    /**
     * Called after a resolve that returned records, so the next failure starts again at 1 s.
     */
    public static void clearHttpDnsResolveFailures(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SpUtils.INSTANCE.put(stateKey(key, "dns_failures"), 0L);
        SpUtils.INSTANCE.put(stateKey(key, "dns_backoff_until"), 0L);
    }

    /**
     * Same computation as tryBeginHttpDnsResolveRequest without the lock and without recording a
     * request; a value in the past means not suppressed.
     */
    public static long httpDnsResolveSuppressedUntil(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        long now = System.currentTimeMillis();
        long backoffUntil = SpUtils.INSTANCE.getLong(stateKey(key, "dns_backoff_until"), 0L);
        long lastRequestAt = SpUtils.INSTANCE.getLong(stateKey(key, "dns_last_request"), 0L);
        return Math.max(backoffUntil, lastRequestAt > 0L ? lastRequestAt + HTTPDNS_MIN_REQUEST_INTERVAL_MS : 0L);
    }

    /**
     * Reports which limit is active, checking the backoff before the minimum interval, for the
     * diagnostics line.
     */
    public static String httpDnsResolveSuppressionReason(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return "missing_host";
        }
        long now = System.currentTimeMillis();
        long backoffUntil = SpUtils.INSTANCE.getLong(stateKey(key, "dns_backoff_until"), 0L);
        if (backoffUntil > now) {
            return "dns_backoff";
        }
        long lastRequestAt = SpUtils.INSTANCE.getLong(stateKey(key, "dns_last_request"), 0L);
        if (lastRequestAt > 0L && lastRequestAt + HTTPDNS_MIN_REQUEST_INTERVAL_MS > now) {
            return "min_interval";
        }
        return "none";
    }

    public static long httpDnsResolveFailureCount(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        return SpUtils.INSTANCE.getLong(stateKey(host, "dns_failures"), 0L);
    }

    /**
     * Uses a fresh owner on every call, so this caller can later re-enter or release only through
     * the owner-less finish and cancel overloads.
     */
    public static boolean tryBeginHttpDnsRecovery(String host) {
        return tryBeginHttpDnsRecovery(
                host,
                HTTPDNS_RECOVERY_OWNER_SEQUENCE.incrementAndGet());
    }

    public static long newHttpDnsRecoveryOwner() {
        return HTTPDNS_RECOVERY_OWNER_SEQUENCE.incrementAndGet();
    }

    /**
     * Grants the lease when no one holds it, or again to the same owner; a different holder within
     * 90 s wins, and an older one is evicted. After that an open circuit or pending backoff
     * refuses, and putIfAbsent decides between racing callers so only one gets true.
     */
    public static boolean tryBeginHttpDnsRecovery(String host, long owner) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key) || owner <= 0L) {
            return false;
        }
        long now = System.currentTimeMillis();
        InFlightRecovery existing = HTTPDNS_IN_FLIGHT.get(key);
        if (existing != null) {
            if (existing.owner == owner) {
                return true;
            }
            if (now - existing.startedAtMs <= HTTPDNS_RECOVERY_LEASE_TTL_MS) {
                return false;
            }
            HTTPDNS_IN_FLIGHT.remove(key, existing);
        }
        if (httpDnsRecoverySuppressedUntil(key) > now) {
            return false;
        }
        return HTTPDNS_IN_FLIGHT.putIfAbsent(
                key,
                new InFlightRecovery(owner, now)) == null;
    }

    /**
     * Owner 0 skips the ownership check and finishes whatever lease is held.
     */
    public static void finishHttpDnsRecovery(String host, boolean success) {
        finishHttpDnsRecovery(host, 0L, success);
    }

    /**
     * With a positive owner nothing happens unless that owner holds the lease. Success clears all
     * failure state; failure increments the count and applies the backoff table, or from four
     * failures opens the circuit for 10 minutes.
     */
    public static void finishHttpDnsRecovery(String host, long owner, boolean success) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        InFlightRecovery current = HTTPDNS_IN_FLIGHT.get(key);
        if (owner > 0L && (current == null || current.owner != owner)) {
            return;
        }
        if (current != null) {
            HTTPDNS_IN_FLIGHT.remove(key, current);
        }
        String failuresKey = stateKey(host, "recovery_failures");
        if (success) {
            clearHttpDnsRecoveryFailureState(key);
            return;
        }
        long failures = SpUtils.INSTANCE.getLong(failuresKey, 0L) + 1L;
        SpUtils.INSTANCE.put(failuresKey, failures);
        long now = System.currentTimeMillis();
        // From the fourth failure the circuit replaces the backoff, so recoveries stay refused for
        // 10 minutes whatever the table says.
        if (failures >= 4L) {
            SpUtils.INSTANCE.put(stateKey(key, "blocked_until"), now + HTTPDNS_CIRCUIT_BREAKER_MS);
            SpUtils.INSTANCE.put(stateKey(key, "recovery_backoff_until"), 0L);
            return;
        }
        // Index min(failures, 3): 1 gives 0 ms, stored as 0 so there is no wait, 2 gives 30 s and
        // 3 gives 120 s.
        long backoff =
                HTTPDNS_RECOVERY_BACKOFF_MS[
                        (int) Math.min(failures, HTTPDNS_RECOVERY_BACKOFF_MS.length - 1L)];
        SpUtils.INSTANCE.put(
                stateKey(key, "recovery_backoff_until"),
                backoff > 0L ? now + backoff : 0L);
    }

    public static void cancelHttpDnsRecovery(String host) {
        cancelHttpDnsRecovery(host, 0L);
    }

    /**
     * A non-positive owner removes any lease; a positive one removes only its own. Failure counts
     * and backoff are left unchanged.
     */
    public static void cancelHttpDnsRecovery(String host, long owner) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        InFlightRecovery current = HTTPDNS_IN_FLIGHT.get(key);
        if (current != null && (owner <= 0L || current.owner == owner)) {
            HTTPDNS_IN_FLIGHT.remove(key, current);
        }
    }

    /**
     * Also expires a lease older than 90 s, so a long-running owner loses ownership once its lease
     * lapses.
     */
    public static boolean isHttpDnsRecoveryOwner(String host, long owner) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key) || owner <= 0L) {
            return false;
        }
        InFlightRecovery current = HTTPDNS_IN_FLIGHT.get(key);
        if (current == null) {
            return false;
        }
        if (System.currentTimeMillis() - current.startedAtMs > HTTPDNS_RECOVERY_LEASE_TTL_MS) {
            HTTPDNS_IN_FLIGHT.remove(key, current);
            return false;
        }
        return current.owner == owner;
    }

    /**
     * compareAndSet lets exactly one of several result paths for a request, such as a normal
     * result and a timeout, through.
     */
    public static boolean claimResultDelivery(AtomicBoolean delivered) {
        return delivered != null && delivered.compareAndSet(false, true);
    }

    public static long httpDnsRecoveryCircuitBreakerUntil(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        return SpUtils.INSTANCE.getLong(stateKey(host, "blocked_until"), 0L);
    }

    public static long httpDnsRecoveryBackoffUntil(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        return SpUtils.INSTANCE.getLong(stateKey(host, "recovery_backoff_until"), 0L);
    }

    /**
     * Recovery is suppressed until the later of the circuit-breaker and backoff deadlines, both
     * wall-clock ms.
     */
    public static long httpDnsRecoverySuppressedUntil(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        return Math.max(
                SpUtils.INSTANCE.getLong(stateKey(key, "blocked_until"), 0L),
                SpUtils.INSTANCE.getLong(stateKey(key, "recovery_backoff_until"), 0L));
    }

    /**
     * open while the circuit-breaker deadline is ahead, else backoff while a recovery backoff is
     * pending, else closed.
     */
    public static String httpDnsRecoveryCircuitState(String host) {
        long now = System.currentTimeMillis();
        if (httpDnsRecoveryCircuitBreakerUntil(host) > now) {
            return "open";
        }
        if (httpDnsRecoveryBackoffUntil(host) > now) {
            return "backoff";
        }
        return "closed";
    }

    /**
     * Checks in the order tryBeginHttpDnsRecovery refuses: a live lease first, evicting a stale
     * one, then the circuit, then the backoff.
     */
    public static String httpDnsRecoverySuppressionReason(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return "missing_host";
        }
        long now = System.currentTimeMillis();
        InFlightRecovery current = HTTPDNS_IN_FLIGHT.get(key);
        if (current != null) {
            if (now - current.startedAtMs <= HTTPDNS_RECOVERY_LEASE_TTL_MS) {
                return "in_flight";
            }
            HTTPDNS_IN_FLIGHT.remove(key, current);
        }
        if (SpUtils.INSTANCE.getLong(stateKey(key, "blocked_until"), 0L) > now) {
            return "circuit_open";
        }
        if (SpUtils.INSTANCE.getLong(stateKey(key, "recovery_backoff_until"), 0L) > now) {
            return "recovery_backoff";
        }
        return "none";
    }

    public static long httpDnsRecoveryFailureCount(String host) {
        String key = normalizeStateHost(host);
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        return SpUtils.INSTANCE.getLong(stateKey(host, "recovery_failures"), 0L);
    }

    /**
     * Null and empty hosts become "", which every public state method treats as no host.
     */
    private static String normalizeStateHost(String host) {
        return TextUtils.isEmpty(host) ? "" : host.trim().toLowerCase(Locale.US);
    }

    private static String stateKey(String host, String field) {
        return KEY_HTTPDNS_STATE_PREFIX + normalizeStateHost(host) + "_" + field;
    }

    /**
     * Raw stored start index, possibly larger than the record count; the resolve loop reduces it
     * modulo the count.
     */
    private static int getHttpDnsIndexForHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return 0;
        }
        return SpUtils.INSTANCE.getInt(KEY_HTTPDNS_INDEX_PREFIX + host, 0);
    }

    /**
     * A non-literal argument makes InetAddress.getByName perform a name lookup; unlike
     * isStrictPublicIp, link-local addresses pass.
     */
    private boolean isValidPublicIP(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            return !address.isAnyLocalAddress() && !address.isLoopbackAddress() && !address.isSiteLocalAddress();
        } catch (UnknownHostException e) {
            LogUtil.i(TAG, "Invalid IP address: " + ip);
            return false;
        }
    }

    /**
     * Rejects wildcard, loopback, site-local (10/8, 172.16/12, 192.168/16) and link-local
     * (169.254/16) addresses, so only routable addresses are tried as HTTPDNS candidates.
     */
    private boolean isStrictPublicIp(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            return !address.isAnyLocalAddress()
                    && !address.isLoopbackAddress()
                    && !address.isSiteLocalAddress()
                    && !address.isLinkLocalAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }

    private boolean isIpv4Literal(String ip) {
        if (TextUtils.isEmpty(ip) || ip.indexOf(':') >= 0) {
            return false;
        }
        return ip.matches("(?:25[0-5]|2[0-4]\\d|1?\\d?\\d)(?:\\.(?:25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}");
    }

    private String diagSid() {
        String tag = GSYVideoManager.instance().getPlayTag();
        return TextUtils.isEmpty(tag) ? "-" : tag;
    }

    private void logDiag(String msg) {
        if (Debuger.shouldLogPlayDiag()) {
            Debuger.printfLog(DIAG_TAG, msg);
        }
    }

    /**
     * Strips the query string for logging; a '?' at index 0 leaves the string unchanged.
     */
    private String cleanUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        int q = url.indexOf('?');
        return q > 0 ? url.substring(0, q) : url;
    }

    /**
     * Brackets an IPv6 literal so it can stand in a URL authority: "2001:db8::1" becomes
     * "[2001:db8::1]"; bracketed input and IPv4 pass through.
     */
    private String normalizeIpForUrl(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return ip;
        }
        if (ip.startsWith("[") && ip.endsWith("]")) {
            return ip;
        }
        return ip.indexOf(':') >= 0 ? "[" + ip + "]" : ip;
    }

    private String extractHost(String url) {
        try {
            String normalized = url.contains("://") ? url : ("http://" + url);
            URI uri = new URI(normalized);
            return uri.getHost();
        } catch (URISyntaxException e) {
            int lastColon = url.lastIndexOf(':');
            String candidate = (lastColon > 0 && url.contains(".")) ? url.substring(0, lastColon) : url;
            return candidate.replaceAll("[\\[\\]]", "");
        }
    }

    /**
     * Clears the handle only when no newer request has started, so a late delivery cannot erase
     * the newer request's handle.
     */
    private void clearDnsRequestIfCurrent(long requestId) {
        if (requestId == dnsRequestId.get()) {
            dnsRequest = null;
        }
    }

    /**
     * Reads and nulls the field before cancelling, so later calls never cancel the same handle
     * again.
     */
    private void cancelDnsRequestTransport() {
        TimeoutExecutor.TimeoutHandle request = dnsRequest;
        dnsRequest = null;
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * getAndIncrement logs the id of the latest request while moving the counter past it, so that
     * request's results are dropped when they arrive.
     */
    public void cancelPendingHttpDnsRequest(String reason) {
        long requestId = dnsRequestId.getAndIncrement();
        cancelDnsRequestTransport();
        LogUtil.i(
                TAG
                        + " HTTPDNS request cancelled, request_id="
                        + requestId
                        + ", reason="
                        + reason);
    }

    public void getVideoUrlByHttpDns(OnGetVideoUrlCallback call, boolean skipHttpDns) {
        getVideoUrlByHttpDns(call, skipHttpDns, useHttpDnsFallback);
    }

    /**
     * Cached-only lookup: forces the HTTPDNS path but resolves from DnsConfig's cache, skips
     * throttling and backoff tracking, and yields "" rather than the domain URL when no IP is
     * picked.
     */
    public void getCachedVideoUrlByHttpDns(OnGetVideoUrlCallback call) {
        getVideoUrlByHttpDns(call, false, true, true);
    }

    public void getVideoUrlByHttpDns(
            OnGetVideoUrlCallback call,
            boolean skipHttpDns,
            boolean allowHttpDnsOverride) {
        getVideoUrlByHttpDns(call, skipHttpDns, allowHttpDnsOverride, false);
    }

    /**
     * Recovery lookup: forces the HTTPDNS path with a live resolve, subject to throttling and
     * backoff tracking.
     */
    public void getVideoUrlByHttpDnsForRecovery(OnGetVideoUrlCallback call) {
        getVideoUrlByHttpDns(call, false, true, false);
    }

    /**
     * Checks run in a fixed order and the first match delivers: host blocked, https without
     * downgrade, skip requested, no reason for HTTPDNS, resolve throttled, DnsConfig disabled.
     * Only when none applies does a resolve task run. Every early exit writes the source and
     * resolve time to preferences and delivers once through postResultOnce.
     */
    private void getVideoUrlByHttpDns(
            OnGetVideoUrlCallback callback,
            boolean skipHttpDns,
            boolean allowHttpDnsOverride,
            boolean cachedLookup) {
        // Taking a new id first makes any earlier in-flight request stale before its transport is
        // cancelled.
        long requestId = dnsRequestId.incrementAndGet();
        cancelDnsRequestTransport();
        // The URL comes from the currently selected bit stream, so bitSteamId must already be set
        // by handleBitStream.
        String curUrl = VideoUrlFetcher.getVideoUrlByBitsteamId(bitSteamId, getPlayInfoListByLanguageType());
        final AtomicBoolean delivered = new AtomicBoolean(false);
        if (Debuger.shouldLogPlayDiag()) {
            logDiag(
                    "event=resolve_url|ts="
                            + System.currentTimeMillis()
                            + "|sid="
                            + diagSid()
                            + "|bs="
                            + bitSteamId
                            + "|url="
                            + cleanUrl(curUrl)
                            + "|httpdns="
                            + DnsConfig.enabled
                            + "|skip_httpdns="
                            + skipHttpDns
                            + "|fallback_request="
                            + allowHttpDnsOverride
                            + "|force_httpdns="
                            + isForceHttpDnsEnabled()
                            + "|https_downgrade="
                            + isHttpsDowngradeEnabled);
        }
        String host = "";
        try {
            // A malformed or null URL leaves host empty, which skips the block check and the
            // throttle below.
            URL url = new URL(curUrl);
            host = extractHost(url.toString());
            // Publishes the host through SdkPlayerController.originHost and PlyaerSPUtils under
            // PLAY_HOST for use outside this class.
            SdkPlayerController.originHost = host;
            PlyaerSPUtils.putString(
                    "PLAY_HOST", host);
        } catch (MalformedURLException e) {
        }
        //路线命中判断
        if (!TextUtils.isEmpty(host) && isHttpDnsBlockedForHost(host)) {
            // Blocked host: deliver the domain URL, or "" for a cached lookup, without resolving.
            SpUtils.INSTANCE.put(KEY_HTTPDNS_RESOLVE_MS, -1L);
            SpUtils.INSTANCE.put(KEY_HTTPDNS_SOURCE, "dns_blocked");
            logDiag("event=httpdns_block_hit|ts="
                    + System.currentTimeMillis()
                    + "|sid="
                    + diagSid()
                    + "|host="
                    + (!TextUtils.isEmpty(host) ? host : "-"));
            postResultOnce(requestId, delivered, callback, cachedLookup ? "" : curUrl, host);
            return;
        }
        // https 降级成 http
        if (curUrl != null && curUrl.startsWith("https://")) {
            // Without the downgrade switch, https URLs never go through HTTPDNS and are delivered
            // unchanged.
            if (!isHttpsDowngradeEnabled) {
                SpUtils.INSTANCE.put(KEY_HTTPDNS_RESOLVE_MS, -1L);
                SpUtils.INSTANCE.put(KEY_HTTPDNS_SOURCE, "dns");
                postResultOnce(requestId, delivered, callback, cachedLookup ? "" : curUrl, host);
                return;
            }
            String downgradedUrl = "http://" + curUrl.substring(8);
            LogUtil.i(TAG, "HTTPS URL downgraded to HTTP: " + downgradedUrl);
            curUrl = downgradedUrl;
        }
        // 跳过 HTTPDNS
        if (skipHttpDns) {
            // Delivers the possibly downgraded URL as it is, even for a cached lookup.
            SpUtils.INSTANCE.put(KEY_HTTPDNS_RESOLVE_MS, -1L);
            SpUtils.INSTANCE.put(KEY_HTTPDNS_SOURCE, "dns_skip");
            logDiag("event=httpdns_skip|ts="
                    + System.currentTimeMillis()
                    + "|sid="
                    + diagSid()
                    + "|host="
                    + (TextUtils.isEmpty(SdkPlayerController.originHost) ? "-" : SdkPlayerController.originHost));
            postResultOnce(requestId, delivered, callback, curUrl, host);
            return;
        }
        // Plain http URLs reach HTTPDNS only when the caller allows override or the force switch
        // is on; an https URL gets here only with downgrade on, which also lets it through.
        if (!allowHttpDnsOverride && !isHttpsDowngradeEnabled && !isForceHttpDnsEnabled()) {
            SpUtils.INSTANCE.put(KEY_HTTPDNS_RESOLVE_MS, -1L);
            SpUtils.INSTANCE.put(KEY_HTTPDNS_SOURCE, "dns");
            postResultOnce(requestId, delivered, callback, curUrl, host);
            return;
        }

        if (DnsConfig.enabled) {
            // Cached lookups bypass the interval and backoff check; other requests record their
            // start time when allowed.
            long suppressedUntil =
                    cachedLookup
                            ? 0L
                            : tryBeginHttpDnsResolveRequest(host);
            if (suppressedUntil > System.currentTimeMillis()) {
                SpUtils.INSTANCE.put(KEY_HTTPDNS_RESOLVE_MS, -1L);
                SpUtils.INSTANCE.put(KEY_HTTPDNS_SOURCE, "dns_suppressed");
                logDiag("event=httpdns_request_suppressed|ts="
                        + System.currentTimeMillis()
                        + "|sid="
                        + diagSid()
                        + "|host="
                        + host
                        + "|httpdns_request_suppressed_reason="
                        + httpDnsResolveSuppressionReason(host)
                        + "|suppressed_until="
                        + suppressedUntil);
                postResultOnce(requestId, delivered, callback, curUrl, host);
                return;
            }
            // Timeout result handed to TimeoutExecutor: resolveSucceeded stays false, so if it is
            // delivered the consumer records a resolve failure for the host with source
            // dns_timeout.
            final HttpDnsResolveResult fallbackResult = new HttpDnsResolveResult(curUrl);
            fallbackResult.url = cachedLookup ? "" : curUrl;
            fallbackResult.trackBackoff = !cachedLookup;
            fallbackResult.host = host;
            fallbackResult.source = "dns_timeout";
            final String requestUrl = curUrl;
            final String requestHost = host;
            dnsRequest =
                    TimeoutExecutor.runWithDefaultTimeout(
                            () -> {
                                // Builds only a result object; the sole preference writes here are
                                // expiring bad-IP marks, and all other state is updated later on
                                // the handler.
                                HttpDnsResolveResult resultData = new HttpDnsResolveResult(requestUrl);
                                resultData.url = cachedLookup ? "" : requestUrl;
                                resultData.trackBackoff = !cachedLookup;
                                long start = SystemClock.elapsedRealtime();
                                String resultSource = "dns";
                                try {
                                    URL url = new URL(requestUrl);
                                    resultData.host = url.getHost();
                                    // A non-null array, even an empty one, counts as a successful
                                    // resolve and, for a live resolve, clears the failure backoff.
                                    DnsRecord[] aRecords =
                                            cachedLookup
                                                    ? DnsConfig.getInstance().resolveFromCache(url.getHost())
                                                    : DnsConfig.getInstance().resolve(url.getHost());
                                    if (aRecords != null) {
                                        resultData.resolveSucceeded = true;
                                        if (url.getHost() != null) {
                                            resultData.ipCount = aRecords.length;
                                        }
                                        int bestIndex = -1;
                                        String bestIp = null;
                                        boolean fallbackUsed = false;
                                        String firstBadIp = null;
                                        String resolvedHost = url.getHost();
                                        if (!TextUtils.isEmpty(resolvedHost)) {
                                            int startIndex = getHttpDnsIndexForHost(resolvedHost);
                                            int count = aRecords.length;
                                            logDiag(
                                                    "event=httpdns_resolve_result|ts="
                                                            + System.currentTimeMillis()
                                                            + "|sid="
                                                            + diagSid()
                                                            + "|host="
                                                            + resolvedHost
                                                            + "|count="
                                                            + count
                                                            + "|start_index="
                                                            + startIndex);
                                            // First pass walks every record from the stored
                                            // rotation index, keeps IPv4 literals and counts how
                                            // many are marked bad. Example: 4 records with
                                            // startIndex 6 visit indices 2, 3, 0, 1. An empty
                                            // array skips both loops, so % count never divides by
                                            // zero.
                                            List<Integer> candidateIndices = new ArrayList<>();
                                            int ipv4Count = 0;
                                            int badCount = 0;
                                            StringBuilder candidateLog = new StringBuilder();
                                            for (int i = 0; i < count; i++) {
                                                int idx = (startIndex + i) % count;
                                                String candidate = extractHost(aRecords[idx].ip.trim());
                                                if (isIpv4Literal(candidate)) {
                                                    if (!candidateIndices.contains(idx)) {
                                                        candidateIndices.add(idx);
                                                        ipv4Count++;
                                                        if (isHttpDnsBadIp(resolvedHost, candidate)) {
                                                            badCount++;
                                                        }
                                                        if (candidateLog.length() > 0) {
                                                            candidateLog.append(',');
                                                        }
                                                        candidateLog.append(candidate)
                                                                .append(isHttpDnsBadIp(resolvedHost, candidate) ? "(bad)" : "(ok)");
                                                    }
                                                }
                                            }
                                            logDiag(
                                                    "event=httpdns_candidates|ts="
                                                            + System.currentTimeMillis()
                                                            + "|sid="
                                                            + diagSid()
                                                            + "|host="
                                                            + resolvedHost
                                                            + "|count="
                                                            + ipv4Count
                                                            + "|attempt_limit=3|candidates="
                                                            + (candidateLog.length() == 0 ? "-" : candidateLog));
                                            int badSkipped = 0;
                                            String badSample = null;
                                            // Second pass tries at most the first three IPv4
                                            // candidates in rotation order, skipping non-public
                                            // and bad ones; the first acceptable one is used and
                                            // ends the loop.
                                            for (int attempt = 0; attempt < candidateIndices.size() && attempt < 3; attempt++) {
                                                int idx = candidateIndices.get(attempt);
                                                String candidate = extractHost(aRecords[idx].ip.trim());
                                                if (!isIpv4Literal(candidate)) {
                                                    continue;
                                                }
                                                if (!isStrictPublicIp(candidate)) {
                                                    continue;
                                                }
                                                boolean isBad = isHttpDnsBadIp(resolvedHost, candidate);
                                                if (isBad) {
                                                    badSkipped++;
                                                    if (badSample == null) {
                                                        badSample = candidate;
                                                    }
                                                    logDiag(
                                                            "event=httpdns_candidate_skip|ts="
                                                                    + System.currentTimeMillis()
                                                                    + "|sid="
                                                                    + diagSid()
                                                                    + "|host="
                                                                    + resolvedHost
                                                                    + "|ip="
                                                                    + candidate
                                                                    + "|reason=blacklisted");
                                                } else {
                                                    // oldHost is the text searched for in the URL; a
                                                    // host containing ':' is matched in bracketed form.
                                                    String oldHost = resolvedHost.contains(":") ? "[" + resolvedHost + "]" : resolvedHost;
                                                    String newUrl = normalizeIpForUrl(candidate);
                                                    // the IP takes the host's place and the host becomes the first path segment
                                                    String newLink = requestUrl.replaceFirst(
                                                            Pattern.quote(oldHost),
                                                            newUrl + "/" + resolvedHost);
                                                    resultData.url = newLink;
                                                    resultSource = "httpdns";
                                                    resultData.selectedIndex = idx;
                                                    resultData.selectedIp = candidate;
                                                    bestIndex = idx;
                                                    bestIp = candidate;
                                                    logDiag(
                                                            "event=httpdns_candidate_select|ts="
                                                                    + System.currentTimeMillis()
                                                                    + "|sid="
                                                                    + diagSid()
                                                                    + "|host="
                                                                    + resolvedHost
                                                                    + "|ip="
                                                                    + candidate
                                                                    + "|index="
                                                                    + idx
                                                                    + "|attempt="
                                                                    + (attempt + 1));
                                                    fallbackUsed = true;
                                                    break;
                                                }
                                            }
                                            // badCount spans all IPv4 candidates while badSkipped
                                            // counts only the three attempts. All bad gives "", so
                                            // the caller gets no URL; some bad among those tried
                                            // falls back to the domain URL; otherwise the initial
                                            // url stays. Example: five IPv4 records with the first
                                            // three bad give badCount 3 of 5, so the domain URL is
                                            // used though two good ones were untried.
                                            if (!fallbackUsed
                                                    && ipv4Count > 0
                                                    && badCount >= ipv4Count) {
                                                resultData.url = "";
                                                resultSource = "httpdns_all_ips_blacklisted";
                                                resultData.allIpsBlacklisted = true;
                                                logDiag(
                                                        "event=httpdns_all_ips_blacklisted|ts="
                                                                + System.currentTimeMillis()
                                                                + "|sid="
                                                                + diagSid()
                                                                + "|host="
                                                                + resolvedHost
                                                                + "|ipv4_count="
                                                                + ipv4Count
                                                                + "|bad_count="
                                                                + badCount);
                                            } else if (!fallbackUsed && badSkipped > 0) {
                                                resultData.url = requestUrl;
                                                resultSource = "dns_ipv6_unreachable";
                                                logDiag(
                                                        "event=httpdns_ipv6_unreachable|ts="
                                                                + System.currentTimeMillis()
                                                                + "|sid="
                                                                + diagSid()
                                                                + "|host="
                                                                + resolvedHost
                                                                + "|bad_count="
                                                                + badSkipped
                                                                + "|fallback=domain");
                                            }
                                            logDiag(
                                                    "event=httpdns_pick|ts="
                                                            + System.currentTimeMillis()
                                                            + "|sid="
                                                            + diagSid()
                                                            + "|host="
                                                            + resolvedHost
                                                            + "|count="
                                                            + count
                                                            + "|start_index="
                                                            + startIndex
                                                            + "|selected_idx="
                                                            + bestIndex
                                                            + "|selected_ip="
                                                            + (TextUtils.isEmpty(bestIp) ? "-" : bestIp)
                                                            + "|connection_mode="
                                                            + (!TextUtils.isEmpty(bestIp) ? "ip" : (resultData.allIpsBlacklisted ? "none" : "domain"))
                                                            + "|fallback="
                                                            + (TextUtils.isEmpty(bestIp) && !resultData.allIpsBlacklisted ? "domain" : "none")
                                                            + "|bad_skipped="
                                                            + badSkipped
                                                            + "|ipv4_count="
                                                            + ipv4Count
                                                            + "|bad_sample="
                                                            + (TextUtils.isEmpty(badSample) ? "-" : badSample));
                                        }
                                    } else if (url.getHost() != null) {
                                        // No records means no resolve success, so for a live
                                        // resolve the consumer records a failure, and the cached
                                        // IP count is removed.
                                        resultData.ipCount = -1;
                                        logDiag(
                                                "event=httpdns_resolve_empty|ts="
                                                        + System.currentTimeMillis()
                                                        + "|sid="
                                                        + diagSid()
                                                        + "|host="
                                                        + url.getHost());
                                    }
                                } catch (Exception e) {
                                    // Any exception leaves the url as initialised, domain URL or
                                    // "", and resolveSucceeded false unless records had already
                                    // been returned.
                                    LogUtil.e(TAG + " HTTPDNS error: " + e.getMessage());
                                }
                                resultData.elapsedMs = SystemClock.elapsedRealtime() - start;
                                resultData.source = resultSource;
                                return resultData;
                            },
                            fallbackResult,
                            resultData -> {
                                // With no handler the result is dropped and the callback is never
                                // called.
                                if (handlerHolder == null) {
                                    return;
                                }
                                handlerHolder.post(
                                        () -> {
                                            // Stale or post-release results change no state.
                                            if (isRelease || requestId != dnsRequestId.get()) {
                                                return;
                                            }
                                            SpUtils.INSTANCE.put(
                                                    KEY_HTTPDNS_RESOLVE_MS, resultData.elapsedMs);
                                            SpUtils.INSTANCE.put(KEY_HTTPDNS_SOURCE, resultData.source);
                                            // Backoff bookkeeping happens only for live resolves
                                            // with a known host.
                                            if (resultData.trackBackoff && !TextUtils.isEmpty(resultData.host)) {
                                                if (resultData.resolveSucceeded) {
                                                    clearHttpDnsResolveFailures(resultData.host);
                                                    logDiag(
                                                            "event=httpdns_resolve_backoff_clear|ts="
                                                                    + System.currentTimeMillis()
                                                                    + "|sid="
                                                                    + diagSid()
                                                                    + "|host="
                                                                    + resultData.host
                                                                    + "|source="
                                                                    + (TextUtils.isEmpty(resultData.source) ? "-" : resultData.source));
                                                } else {
                                                    recordHttpDnsResolveFailure(resultData.host);
                                                    logDiag(
                                                            "event=httpdns_resolve_backoff|ts="
                                                                    + System.currentTimeMillis()
                                                                    + "|sid="
                                                                    + diagSid()
                                                                    + "|host="
                                                                    + resultData.host
                                                                    + "|failure_count="
                                                                    + httpDnsResolveFailureCount(resultData.host)
                                                                    + "|backoff_until="
                                                                    + httpDnsResolveSuppressedUntil(resultData.host)
                                                                    + "|source="
                                                                    + (TextUtils.isEmpty(resultData.source) ? "-" : resultData.source));
                                                }
                                            }
                                            if (resultData.host != null) {
                                                // An ipCount of -1 removes the cached count. Example
                                                // of packing: elapsedRealtime 5 000 000 ms plus 180
                                                // 000 gives 5180 s in the high half and the count in
                                                // the low half.
                                                if (resultData.ipCount >= 0) {
                                                    // expiry time in seconds in the high 32 bits, IP count in the low 32 bits
                                                    long packed =
                                                            ((SystemClock.elapsedRealtime() + HTTPDNS_IP_COUNT_TTL_MS) / 1000L)
                                                                    << 32
                                                                    | (resultData.ipCount & 0xFFFFFFFFL);
                                                    HTTPDNS_IP_COUNT_CACHE.put(resultData.host, packed);
                                                } else {
                                                    HTTPDNS_IP_COUNT_CACHE.remove(resultData.host);
                                                }
                                                // Persisting the selected index makes the next
                                                // resolve start at the same IP, so a working address
                                                // stays first until bumpHttpDnsIndexForHost moves
                                                // it.
                                                if (resultData.selectedIndex >= 0) {
                                                    SpUtils.INSTANCE.put(
                                                            KEY_HTTPDNS_INDEX_PREFIX + resultData.host,
                                                            resultData.selectedIndex);
                                                    setLastHttpDnsIpForHost(
                                                            resultData.host, resultData.selectedIp);
                                                }
                                            }
                                            // The callback runs one handler turn later, because
                                            // postResultOnce posts again.
                                            postResultOnce(
                                                    requestId,
                                                    delivered,
                                                    callback,
                                                    resultData.url,
                                                    requestHost);
                                        });
                            });
        } else {
            SpUtils.INSTANCE.put(KEY_HTTPDNS_RESOLVE_MS, -1L);
            SpUtils.INSTANCE.put(KEY_HTTPDNS_SOURCE, cachedLookup ? "dns_cache_empty" : "dns");
            // DnsConfig disabled: domain URL, or "" for a cached lookup with source
            // dns_cache_empty.
            postResultOnce(requestId, delivered, callback, cachedLookup ? "" : curUrl, host);
        }
    }

    /**
     * Delivers at most once per request through the AtomicBoolean, then on the handler re-checks
     * release and generation before recording VideoUrlFetcher.lastVideoUrl and calling back; a
     * duplicate is logged and dropped before posting.
     */
    private void postResultOnce(
            long requestId,
            AtomicBoolean delivered,
            OnGetVideoUrlCallback callback,
            String url,
            String dns) {
        if (!claimResultDelivery(delivered)) {
            LogUtil.i(TAG + "-->HTTPDNS duplicate result dropped");
            return;
        }
        if (handlerHolder != null) {
            handlerHolder.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isRelease || requestId != dnsRequestId.get()) {
                                return;
                            }
                            clearDnsRequestIfCurrent(requestId);
                            VideoUrlFetcher.lastVideoUrl = url;
                            LogUtil.i(TAG + "-->HTTPSDns result:" + url);
                            if (callback != null) {
                                callback.onGetVideoUrl(url, dns);
                            }
                        }
                    });
        } else {
            LogUtil.i(TAG + "-->handlerHolder is null, cannot post result.");
        }
    }

    /**
     * Reads under the switch lock because the locked helper may copy the persisted flag into
     * memory.
     */
    public static boolean isForceHttpDnsEnabled() {
        synchronized (AUTO_RECOVERY_SWITCH_LOCK) {
            return isForceHttpDnsEnabledLocked();
        }
    }

    /**
     * A persisted 1 turns the force flag on in memory and also turns on https downgrade; a
     * persisted 0 never clears an in-memory true.
     */
    private static boolean isForceHttpDnsEnabledLocked() {
        if (forceHttpDnsEnabled) {
            return true;
        }
        int saved = SpUtils.INSTANCE.getInt(KEY_HTTPDNS_FORCE, 0);
        if (saved == 1) {
            forceHttpDnsEnabled = true;
            isHttpsDowngradeEnabled = true;
        }
        return forceHttpDnsEnabled;
    }

    /**
     * Manual setting: drops all auto-recovery owners so a later disableForceHttpDnsForAutoRecovery
     * cannot undo it, and persists the value.
     */
    public static void setForceHttpDnsEnabled(boolean enabled) {
        synchronized (AUTO_RECOVERY_SWITCH_LOCK) {
            FORCE_HTTPDNS_AUTO_OWNERS.clear();
            forceHttpDnsEnabled = enabled;
            SpUtils.INSTANCE.put(KEY_HTTPDNS_FORCE, enabled ? 1 : 0);
        }
    }

    private static final AtomicLong AUTO_RECOVERY_OWNER_SEQUENCE = new AtomicLong();
    private static final Object AUTO_RECOVERY_SWITCH_LOCK = new Object();
    /**
     * Owner sets record which auto-recovery sessions turned a switch on; the switch stays on until
     * the last of them disables it.
     */
    private static final Set<Long> FORCE_HTTPDNS_AUTO_OWNERS = new HashSet<>();
    private static final Set<Long> HTTPS_DOWNGRADE_AUTO_OWNERS = new HashSet<>();

    public static long newAutoRecoveryOwner() {
        return AUTO_RECOVERY_OWNER_SEQUENCE.incrementAndGet();
    }

    /**
     * Re-entry by the same owner returns true. If the switch is already on with no auto owners it
     * was set manually, so the call refuses and takes no ownership, and a later disable cannot
     * turn off the manual setting.
     */
    public static boolean enableForceHttpDnsForAutoRecovery(long owner) {
        if (owner <= 0) {
            return false;
        }
        synchronized (AUTO_RECOVERY_SWITCH_LOCK) {
            if (FORCE_HTTPDNS_AUTO_OWNERS.contains(owner)) {
                return true;
            }
            if (FORCE_HTTPDNS_AUTO_OWNERS.isEmpty() && isForceHttpDnsEnabledLocked()) {
                return false;
            }
            forceHttpDnsEnabled = true;
            FORCE_HTTPDNS_AUTO_OWNERS.add(owner);
            SpUtils.INSTANCE.put(KEY_HTTPDNS_FORCE, 1);
            return true;
        }
    }

    /**
     * Returns true only when this owner was the last one and the switch was turned off; an unknown
     * owner changes nothing.
     */
    public static boolean disableForceHttpDnsForAutoRecovery(long owner) {
        if (owner <= 0) {
            return false;
        }
        synchronized (AUTO_RECOVERY_SWITCH_LOCK) {
            if (!FORCE_HTTPDNS_AUTO_OWNERS.remove(owner)) {
                return false;
            }
            if (FORCE_HTTPDNS_AUTO_OWNERS.isEmpty()) {
                forceHttpDnsEnabled = false;
                SpUtils.INSTANCE.put(KEY_HTTPDNS_FORCE, 0);
                return true;
            }
            return false;
        }
    }

    /**
     * Same ownership rules as the force switch, except nothing is persisted.
     */
    public static boolean enableHttpsDowngradeForAutoRecovery(long owner) {
        if (owner <= 0) {
            return false;
        }
        synchronized (AUTO_RECOVERY_SWITCH_LOCK) {
            if (HTTPS_DOWNGRADE_AUTO_OWNERS.contains(owner)) {
                return true;
            }
            if (HTTPS_DOWNGRADE_AUTO_OWNERS.isEmpty() && isHttpsDowngradeEnabled) {
                return false;
            }
            isHttpsDowngradeEnabled = true;
            HTTPS_DOWNGRADE_AUTO_OWNERS.add(owner);
            return true;
        }
    }

    public static boolean disableHttpsDowngradeForAutoRecovery(long owner) {
        if (owner <= 0) {
            return false;
        }
        synchronized (AUTO_RECOVERY_SWITCH_LOCK) {
            if (!HTTPS_DOWNGRADE_AUTO_OWNERS.remove(owner)) {
                return false;
            }
            if (HTTPS_DOWNGRADE_AUTO_OWNERS.isEmpty()) {
                isHttpsDowngradeEnabled = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the primitive flag boxed, read under the switch lock.
     */
    public static Boolean isHttpsDowngradeEnabled() {
        synchronized (AUTO_RECOVERY_SWITCH_LOCK) {
            return isHttpsDowngradeEnabled;
        }
    }

    /**
     * Manual setting: drops all auto-recovery owners before storing the value.
     */
    public static void setHttpsDowngradeEnabled(Boolean enabled) {
        synchronized (AUTO_RECOVERY_SWITCH_LOCK) {
            HTTPS_DOWNGRADE_AUTO_OWNERS.clear();
            isHttpsDowngradeEnabled = enabled;
        }
    }

    /**
     * Copies every play info into a new list with no filtering by language, and returns an empty
     * list rather than null when there is no model or no play infos.
     */
    public List<PlayInfosBean> getPlayInfoListByLanguageType() {
        List<PlayInfosBean> infoBeans = new ArrayList<>();

        if (sdkMediaModel != null
                && sdkMediaModel.getPlayInfos() != null
                && sdkMediaModel.getPlayInfos().size() > 0) {
            infoBeans.addAll(sdkMediaModel.getPlayInfos());
        }

        return infoBeans;
    }

    /**
     * Called directly from onGetServiceSuccess rather than through the handler, unlike
     * onSdkErrorListener.
     */
    public interface OnGetServiceResultListener {
        void onGetServiceSucceed(JSONObject result, SDKMediaModel meidaInfo);

        void onGetServiceError(String errorMsg, int errorCode);

        void onGetAdSucceed(List<com.veldato.ralnono.ad.manager.provider.bean.AdListModel> result);
    }
}
