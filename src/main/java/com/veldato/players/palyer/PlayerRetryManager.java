/*
 * Decides whether a player error should lead to a delayed recovery attempt, then runs that attempt
 * on the main thread. handleError checks the config and error code, opens a managed retry context
 * on the player, captures the resume position and posts a RetryRequest after a backoff delay.
 * executeRetry then asks the video info handler for a recovery URL, and
 * handleHttpDnsRecoveryCallback either restarts playback in place or falls back to the original
 * URL. A generation counter and a pending flag are shared by all these steps, so a request that a
 * reset or a later consumption has overtaken is dropped instead of acting. Only reset brings the
 * attempt count back to zero.
 */
package com.veldato.players.palyer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.veldato.players.palyer.controller.player.TvVideoPlayer;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.core.TvbcSdkView;
import com.veldato.players.palyer.core.control.VideoInfoHandler;
import com.veldato.players.palyer.core.model.RetryConfig;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 播放器上层重试策略。
 */
public class PlayerRetryManager {
    private static final String TAG = "PlayerRetryManager";

    private static final int DEFAULT_MAX_RETRY_COUNT = 3;
    private static final long DEFAULT_INITIAL_RETRY_DELAY_MS = 1000;
    private static final long DEFAULT_MAX_RETRY_DELAY_MS = 10000;
    private static final boolean DEFAULT_USE_EXPONENTIAL_BACKOFF = true;
    private static final boolean DEFAULT_RETRY_ALL_ERRORS = false;
    private static final boolean DEFAULT_RETRY_ENABLED = true;

    /**
     * Used only through createDefaultConfig when no config is supplied, and matched against the
     * what code alone.
     */
    private static final Set<Integer> DEFAULT_RETRYABLE_ERROR_CODES = new HashSet<>(Arrays.asList(
            -10104,
            -1,
            1,
            -1004,
            -1002,
            -192,
            -10001,
            -10005
    ));

    /**
     * A match on what turns on temporary HLS HTTP logging before the retry decision is made,
     * whether or not a retry follows.
     */
    private static final Set<Integer> NETWORK_ERROR_CODES = new HashSet<>(Arrays.asList(
            -10104,
            -1004,
            -1002,
            -192,
            -10001
    ));
    /**
     * Checks shape only, four dot-separated groups of one to three digits, not the numeric range
     * of each group.
     */
    private static final Pattern IPV4_PATTERN =
            Pattern.compile("^(\\d{1,3}\\.){3}\\d{1,3}$");

    /**
     * Both views are held weakly, and every step re-reads them; a cleared reference makes the
     * context count as stale.
     */
    private final WeakReference<TvbcSdkView> playerRef;
    private final WeakReference<GSYVideoView> videoContainerWeakReference;
    private final RetryConfig config;
    /**
     * Bound to the main looper, so delayed retries run on the main thread and reset can cancel
     * them with one call.
     */
    private final Handler retryHandler;
    /**
     * Attempts scheduled since the last reset; shouldRetry compares it with the max count, and its
     * value before the increment is the backoff exponent.
     */
    private int currentRetryCount = 0;
    /**
     * Raised on each schedule, on each consumption and on reset; a request stays valid only while
     * its copied generation still equals this value.
     */
    private int retryGeneration = 0;
    /**
     * True from scheduling until the request is consumed or reset, and blocks a second schedule in
     * the meantime.
     */
    private boolean retryPending = false;

    /**
     * Snapshot of the error and the playback context taken when a retry is scheduled; later checks
     * compare it against live state.
     */
    public static final class RetryRequest {
        public final int errorWhat;
        public final int errorExtra;
        public final int retryAttempt;
        public final int retryGeneration;
        public final int retryContextId;
        public final String playTag;
        public final VideoInfoHandler videoInfoHandler;
        public final long resumePosition;

        public RetryRequest(int errorWhat, int errorExtra, int retryAttempt,
                             int retryGeneration, int retryContextId, String playTag,
                             VideoInfoHandler videoInfoHandler, long resumePosition) {
            this.errorWhat = errorWhat;
            this.errorExtra = errorExtra;
            this.retryAttempt = retryAttempt;
            this.retryGeneration = retryGeneration;
            this.retryContextId = retryContextId;
            this.playTag = playTag;
            this.videoInfoHandler = videoInfoHandler;
            this.resumePosition = resumePosition;
        }
    }

    public PlayerRetryManager(RetryConfig config, TvbcSdkView player, GSYVideoView videoView) {
        // A null config falls back to the defaults: enabled, 3 attempts, a 1000 ms start doubling
        // up to 10000 ms, and only the listed codes.
        this.config = config != null ? config : createDefaultConfig();
        this.playerRef = new WeakReference<>(player);
        this.videoContainerWeakReference = new WeakReference<>(videoView);
        this.retryHandler = new Handler(Looper.getMainLooper());
    }

    private static RetryConfig createDefaultConfig() {
        LogUtil.d(TAG + "Creating default retry configuration");
        RetryConfig config = new RetryConfig();
        config.setRetryEnabled(DEFAULT_RETRY_ENABLED);
        config.setMaxRetryCount(DEFAULT_MAX_RETRY_COUNT);
        config.setInitialRetryDelayMs(DEFAULT_INITIAL_RETRY_DELAY_MS);
        config.setMaxRetryDelayMs(DEFAULT_MAX_RETRY_DELAY_MS);
        config.setUseExponentialBackoff(DEFAULT_USE_EXPONENTIAL_BACKOFF);
        config.setRetryAllErrors(DEFAULT_RETRY_ALL_ERRORS);
        config.setRetryableErrorCodes(DEFAULT_RETRYABLE_ERROR_CODES);
        return config;
    }

    /**
     * Returns true when the error is being handled, either newly scheduled or absorbed by a retry
     * already waiting, and false when the caller must treat it as unhandled.
     */
    public boolean handleError(int what, int extra) {
        LogUtil.d(TAG + "Error occurred: what=" + what + ", extra=" + extra);
        if (isNetworkError(what, extra)) {
            enableHlsHttpLogTemporarily("network error what=" + what + ", extra=" + extra);
        }

        if (!shouldRetry(what, extra)) {
            LogUtil.d(TAG + "Error not retriable or retry disabled");
            return false;
        }
        // Runs after shouldRetry, so an error that fails those checks still returns false even
        // while a retry waits; a retryable one is absorbed without counting another attempt.
        if (retryPending) {
            LogUtil.i("PlayerRetryManager retry_drop reason=retry_already_pending, what="
                    + what + ", extra=" + extra);
            return true;
        }

        TvbcSdkView player = playerRef.get();
        GSYVideoView videoContainer = videoContainerWeakReference.get();
        VideoInfoHandler videoInfoHandler = player != null ? player.videoInfoHandler : null;
        // With the container gone the tag is empty, and the context check below then fails anyway.
        String playTag = videoContainer != null ? videoContainer.getPlayTag() : "";
        boolean contextCurrent = player != null && player.isRetryContextActive(playTag, videoContainer);
        // Generation is passed as true because no request exists yet; a null player makes
        // contextCurrent false, so past this check the player is non-null.
        if (!shouldContinueRetry(true, contextCurrent,
                videoInfoHandler != null,
                videoContainer != null && GSYVideoManager.instance().listener() == videoContainer)) {
            logRetryDrop("schedule_context_invalid", playTag, what, extra);
            return false;
        }
        // A negative id means the player refused to open a managed retry context for this tag and
        // container.
        int retryContextId = player.beginManagedRetryContext(playTag, videoContainer);
        if (retryContextId < 0) {
            logRetryDrop("schedule_recovery_context_invalid", playTag, what, extra);
            return false;
        }

        // The count before the increment sets the exponent, so with defaults attempts 1, 2 and 3
        // wait 1000, 2000 and 4000 ms.
        long delay = calculateRetryDelay(currentRetryCount);
        currentRetryCount++;
        retryGeneration++;
        retryPending = true;
        // 捕获出错时的播放位置
        RetryRequest request = new RetryRequest(
                what, extra, currentRetryCount, retryGeneration, retryContextId, playTag,
                videoInfoHandler,
                captureResumePosition(videoContainer));
        scheduleRetry(request, delay);

        return true;
    }

    /**
     * Checks in order: disabled, attempts used up, the codes 11003 and -38 that are refused even
     * when every error is retryable, then either retry-all or membership of what in the configured
     * set. A null set accepts any code, and extra is never consulted.
     */
    private boolean shouldRetry(int what, int extra) {
        if (!config.isRetryEnabled()) {
            return false;
        }

        if (currentRetryCount >= config.getMaxRetryCount()) {
            return false;
        }

        if (what == 11003 || what == -38) {
            return false;
        }

        if (config.isRetryAllErrors()) {
            return true;
        }

        Set<Integer> retryableCodes = config.getRetryableErrorCodes();
        return retryableCodes == null || retryableCodes.contains(what);
    }

    private boolean isNetworkError(int what, int extra) {
        return NETWORK_ERROR_CODES.contains(what);
    }

    private void enableHlsHttpLogTemporarily(String reason) {
        TvbcSdkView player = playerRef.get();
        if (player == null) {
            return;
        }
        player.enableHlsHttpLogTemporarily(reason);
    }

    /**
     * Without backoff every attempt waits the initial delay and the maximum is not applied. With
     * it, initial 1000 and retryCount 4 give 16000, capped to 10000.
     */
    private long calculateRetryDelay(int retryCount) {
        if (!config.isUseExponentialBackoff()) {
            return config.getInitialRetryDelayMs();
        }

        long delay = config.getInitialRetryDelayMs() * (long) Math.pow(2, retryCount);

        return Math.min(delay, config.getMaxRetryDelayMs());
    }

    private void scheduleRetry(RetryRequest request, long delay) {
        LogUtil.d(TAG + "Scheduling retry " + request.retryAttempt + " of "
                + config.getMaxRetryCount() + " in " + delay + "ms");

        // The lambda carries the request itself, so the callback can test it against live state
        // after the delay.
        retryHandler.postDelayed(() -> executeRetry(request), delay);
    }

    private void executeRetry(RetryRequest request) {
        TvbcSdkView player = playerRef.get();
        GSYVideoView videoContainer = videoContainerWeakReference.get();
        // Revalidated because the generation, player, handler or listener may have changed during
        // the delay; finishRequest closes the context only if this request still owns the
        // generation.
        String dropReason = getRetryDropReason(request, player, videoContainer);
        if (dropReason != null) {
            finishRequest(request, dropReason);
            logRetryDrop(dropReason, request.playTag, request.errorWhat, request.errorExtra);
            return;
        }

        LogUtil.d(TAG + "Executing retry attempt " + request.retryAttempt);

        try {
            // Suppressed path: the request is consumed first, then the original URL is tried; if
            // that does not start, the context is closed and final error 7 is reported.
            if (player != null && player.isManagedHttpDnsRecoverySuppressed()) {
                consumeRequest(request);
                LogUtil.i(TAG + " HTTPDNS recovery suppressed, trying original URL fallback");
                if (player.startManagedOriginalUrlFallback(
                        request.playTag, videoContainer, request.resumePosition)) {
                    logRetryDrop("suppressed_original_url_fallback_started", request.playTag,
                            request.errorWhat, request.errorExtra);
                    return;
                }
                finishRecoveryContext(request, "suppressed_original_fallback_failed");
                player.reportManagedHttpDnsFinalError(
                        7, "managed_suppressed_original_fallback_failed");
                return;
            }

            // The request stays pending until the lookup answers; the callback validates it again
            // before consuming it.
            request.videoInfoHandler.getVideoUrlByHttpDnsForRecovery((url, host) ->
                    handleHttpDnsRecoveryCallback(request, url, host));
        } catch (Throwable t) {
            // References are re-read and the context checked before finishRequest runs, since
            // finishing may close that context; error 7 is reported only if the context was still
            // active.
            TvbcSdkView currentPlayer = playerRef.get();
            GSYVideoView currentVideoContainer = videoContainerWeakReference.get();
            boolean contextCurrent = currentPlayer != null
                    && currentPlayer.isManagedRetryContextActive(
                    request.retryContextId, request.playTag, currentVideoContainer);
            finishRequest(request, "request_failed");
            LogUtil.e(TAG + "HTTPDNS retry request failed", t);
            if (contextCurrent && currentPlayer != null) {
                currentPlayer.reportManagedHttpDnsFinalError(7, "managed_httpdns_request_failed");
            }
        }
    }

    /**
     * Fallback order for the lookup result: no URL goes to the original URL, a container that is
     * not a TvVideoPlayer or a failed prepare ends the context, and a rejected URL tries the next
     * candidate, then waits for a lookup in flight, then the original URL.
     */
    private void handleHttpDnsRecoveryCallback(
            RetryRequest request, String url, String host) {
        TvbcSdkView player = playerRef.get();
        GSYVideoView videoContainer = videoContainerWeakReference.get();
        String dropReason = getRetryDropReason(request, player, videoContainer);
        if (dropReason != null) {
            finishRequest(request, dropReason);
            logRetryDrop(dropReason, request.playTag, request.errorWhat, request.errorExtra);
            return;
        }
        // Consumed before any branch, which clears retryPending so a later error can schedule a
        // new attempt.
        consumeRequest(request);

        if (TextUtils.isEmpty(url)) {
            LogUtil.i(TAG + " HTTPDNS returned no candidate, trying original URL fallback");
            if (player != null && videoContainer != null
                    && player.startManagedOriginalUrlFallback(request.playTag,
                        videoContainer, request.resumePosition)) {
                logRetryDrop("no_candidate_original_url_fallback_started",
                        request.playTag, request.errorWhat, request.errorExtra);
                return;
            }
            finishRecoveryContext(request, "empty_url_original_fallback_failed");
            if (player != null) {
                player.reportManagedHttpDnsFinalError(7, "managed_empty_url_original_fallback_failed");
            }
            return;
        }
        // In-place retry needs prepareForInPlaceRetry, which only TvVideoPlayer provides here.
        if (!(videoContainer instanceof TvVideoPlayer)) {
            finishRecoveryContext(request, "unsupported_container");
            if (player != null) {
                player.reportManagedHttpDnsFinalError(7, "managed_unsupported_container");
            }
            logRetryDrop("unsupported_container", request.playTag,
                    request.errorWhat, request.errorExtra);
            return;
        }
        TvVideoPlayer tvVideoPlayer = (TvVideoPlayer) videoContainer;
        LogUtil.d(TAG + "Retrying with URL: " + url + ", Host:" + host);
        if (!tvVideoPlayer.prepareForInPlaceRetry("managed_httpdns_retry")) {
            finishRecoveryContext(request, "listener_changed_before_prepare");
            if (player != null) {
                player.reportManagedHttpDnsFinalError(7, "managed_listener_changed_before_prepare");
            }
            logRetryDrop("listener_changed_before_prepare", request.playTag,
                    request.errorWhat, request.errorExtra);
            return;
        }
        // The player is non-null here because the drop check required an active context. An
        // unparsable URL leaves failedHost empty when the next candidate is requested.
        if (!player.setUpManagedRetryUrl(request.playTag, videoContainer, url)) {
            String failedHost = "";
            try {
                failedHost = new URI(url).getHost();
            } catch (Exception e) {
            }
            if (player.tryNextManagedHttpDnsCandidate(request.playTag, videoContainer,
                    request.resumePosition, failedHost, "setup_rejected")) {
                logRetryDrop("candidate_setup_rejected_next_candidate_started",
                        request.playTag, request.errorWhat, request.errorExtra);
                return;
            }
            // The context is left open, since the lookup still in flight is expected to carry
            // recovery on.
            if (player.isManagedHttpDnsCandidateLookupInFlight()) {
                logRetryDrop("candidate_switch_pending", request.playTag,
                        request.errorWhat, request.errorExtra);
                return;
            }
            if (player.startManagedOriginalUrlFallback(
                    request.playTag, videoContainer, request.resumePosition)) {
                logRetryDrop("candidate_setup_rejected_original_url_fallback_started",
                        request.playTag, request.errorWhat, request.errorExtra);
                return;
            }
            finishRecoveryContext(request, "setup_rejected");
            player.reportManagedHttpDnsFinalError(7, "managed_setup_rejected");
            logRetryDrop("setup_rejected", request.playTag,
                    request.errorWhat, request.errorExtra);
            return;
        }
        // 恢复播放位置
        videoContainer.setSeekOnStart(request.resumePosition);
        // The context is not finished on this path; it stays open for the player to settle after
        // restart.
        videoContainer.startPlayLogic();
        logRetryDrop("setup_started_waiting_for_player", request.playTag,
                request.errorWhat, request.errorExtra);
    }

    /**
     * Returns an empty string for an unparsable URL or one without a host.
     */
    private String extractHostFromUrl(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            return host != null ? host : "";
        } catch (Exception e) {
            return "";
        }
    }

    private String extractOriginHostFromPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URI uri = new URI(url);
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return "";
            }

            String[] parts = path.split("/");
            for (String part : parts) {
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                if (part.contains(".") && !isIpLiteral(part)) {
                    return part;
                }
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Square brackets are stripped first, and any value containing a colon counts as an address,
     * so bracketed IPv6 forms are caught.
     */
    private boolean isIpLiteral(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String value = host;
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        return IPV4_PATTERN.matcher(value).matches() || value.contains(":");
    }

    private void finishRecoveryContext(RetryRequest request, String reason) {
        TvbcSdkView player = playerRef.get();
        if (player != null) {
            player.finishManagedRetryContext(request.retryContextId, request.playTag, reason);
        }
    }

    /// 请求仍属当前生成号时将其消费：生成号递增并清除待重试标记
    private boolean consumeRequest(RetryRequest request) {
        // A false result means a reset or an earlier consumption has already moved the generation
        // past this request.
        if (request.retryGeneration != retryGeneration) {
            return false;
        }
        retryGeneration++;
        retryPending = false;
        return true;
    }

    /**
     * Closes the context only when this call consumed the request, so a request already consumed
     * or reset does not close its context again.
     */
    private void finishRequest(RetryRequest request, String reason) {
        if (consumeRequest(request)) {
            finishRecoveryContext(request, reason);
        }
    }

    /**
     * Returns null when every check passes, otherwise the first failing check in fixed order;
     * retryPending is part of the generation test, so a consumed request counts as stale.
     */
    private String getRetryDropReason(
            RetryRequest request, TvbcSdkView player, GSYVideoView videoContainer) {
        boolean generationCurrent = request.retryGeneration == retryGeneration
                && retryPending;
        boolean contextCurrent = player != null
                && player.isManagedRetryContextActive(
                request.retryContextId, request.playTag, videoContainer);
        boolean handlerCurrent = player != null
                && player.videoInfoHandler == request.videoInfoHandler;
        boolean listenerCurrent = videoContainer != null
                && GSYVideoManager.instance().listener() == videoContainer;
        if (shouldContinueRetry(generationCurrent, contextCurrent, handlerCurrent,
                listenerCurrent)) {
            return null;
        }
        if (!generationCurrent) {
            return "generation_stale";
        }
        if (!contextCurrent) {
            return "session_or_container_stale";
        }
        if (!handlerCurrent) {
            return "handler_changed";
        }
        return "listener_changed";
    }

    /**
     * Pure conjunction of the four checks, shared by scheduling and by the later validation steps.
     */
    public static boolean shouldContinueRetry(
            boolean generationCurrent,
            boolean contextCurrent,
            boolean handlerCurrent,
            boolean listenerCurrent) {
        return generationCurrent && contextCurrent && handlerCurrent && listenerCurrent;
    }

    /**
     * An empty play tag is logged as "-".
     */
    private void logRetryDrop(String reason, String playTag, int errorWhat, int errorExtra) {
        LogUtil.i("PlayerRetryManager retry_drop reason=" + reason
                + ", sid=" + (TextUtils.isEmpty(playTag) ? "-" : playTag)
                + ", what=" + errorWhat
                + ", extra=" + errorExtra);
    }

    /// 捕获有效播放位置：优先用 seekOnStart，否则取当前播放位置
    private long captureResumePosition(GSYVideoView videoContainer) {
        // A positive position from GSYVideoManager overrides the view's own position. Example:
        // seekOnStart 0, view 5000, manager 5200 gives 5200; an exception keeps the view value.
        long seekPos = videoContainer.getSeekOnStart();
        if (seekPos > 0) {
            return seekPos;
        }
        long pos = videoContainer.getCurrentPositionWhenPlaying();
        try {
            long ijkPos = GSYVideoManager.instance().getCurrentPosition();
            if (ijkPos > 0) {
                pos = ijkPos;
            }
        } catch (RuntimeException e) {
            LogUtil.i(TAG + " retry_position_unavailable: " + e.getMessage());
        }
        return selectResumePosition(seekPos, pos);
    }

    /**
     * A positive seekOnStart wins, otherwise the current position is clamped at zero, so -1
     * becomes 0.
     */
    public static long selectResumePosition(long seekOnStart, long currentPositionWhenPlaying) {
        return seekOnStart > 0 ? seekOnStart : Math.max(0, currentPositionWhenPlaying);
    }

    public void reset() {
        reset("manual");
    }

    /// 撤销所有待执行的重试回调并重置重试计数。
    public void reset(String reason) {
        // The generation bump also invalidates lookup callbacks already in flight, which removing
        // handler messages cannot reach; open retry contexts are not finished here.
        retryGeneration++;
        retryPending = false;
        currentRetryCount = 0;
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        LogUtil.i(TAG + " retry_reset reason=" + reason);
    }
}
