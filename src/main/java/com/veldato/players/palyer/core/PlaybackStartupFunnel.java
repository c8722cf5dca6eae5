/*
 * Records caller-supplied timestamps for each step of a playback startup, derives per-segment
 * durations from them, and names the slowest segment once the run ends. onSessionStart resets the
 * funnel and opens a run; the later stage callbacks store a timestamp and advance currentStage,
 * and each returns early once completed is set. onFirstFrameRendered or onTimeout ends the run,
 * picks a Bottleneck and writes a summary to PlaybackCrashContext under the owner key given to
 * setCrashContextOwner. Every public method is synchronized on the instance, so callbacks and log
 * formatting from different threads see consistent fields. Duration getters treat a timestamp of
 * zero or below as not reached and return 0 rather than a negative span.
 */
package com.veldato.players.palyer.core;

import com.veldato.common.crash.PlaybackCrashContext;

import java.util.Locale;

/**
 * Startup metrics funnel.
 *
 * Stages: SESSION_START -> URL_FETCH_START -> URL_FETCH_SUCCESS -> AD/PLAYER_SETUP -> PREPARE_CALL -> PREPARED -> DECODER_OPEN -> FIRST_FRAME
 *
 * Each stage records a caller-supplied timestamp. Provides:
 * - Per-segment durations: dns/api, ad, surface wait, cdn probe, decoder init, render
 * - Bottleneck analysis for slowest stage identification
 * - Rebinding the session id of a running funnel
 */
public class PlaybackStartupFunnel {

    /**
     * currentStage holds the stage of the last callback that moved it; TIMEOUT replaces it when a
     * timeout is recorded, and the stage it replaced is saved in stuckStage.
     */
    public enum Stage {
        IDLE,
        SESSION_START,
        URL_FETCH_START,
        URL_FETCH_SUCCESS,
        AD_START,
        AD_END,
        PLAYER_SETUP,
        PREPARE_CALL,
        PREPARED,
        DECODER_OPEN,
        FIRST_FRAME,
        TIMEOUT
    }

    /**
     * The codes are the strings written into the log lines and crash context; BALANCED is the
     * value before any evaluation and for runs with no total time.
     */
    public enum Bottleneck {
        BALANCED("balanced"),
        CDN_PROBE("cdn_probe"),
        DNS_OR_API("dns_or_api"),
        SURFACE_WAIT("surface_wait"),
        DECODER_INIT("decoder_init"),
        RENDER_STALL("render_stall"),
        AD_PLAYING("ad_playing");

        private final String code;

        Bottleneck(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    // Identity
    private String sid = "";
    private String episodeNo = "";
    private String episodeNum = "";
    private String playUrl = "";
    /**
     * A "-" placeholder keeps these log fields non-empty until a real value arrives; httpCode 0
     * means no code was reported.
     */
    private String cdnNode = "-";
    private int httpCode = 0;
    private String renderType = "-";
    private String decoderType = "-";

    // Stage timestamps in ms, -1 when not reached
    private long sessionStartMs = -1;
    private long urlFetchStartMs = -1;
    private long urlFetchSuccessMs = -1;
    private long adStartMs = -1;
    private long adEndMs = -1;
    private long playerSetupStartMs = -1;
    /**
     * firstPrepareCallMs keeps the first prepare call while lastPrepareCallMs is overwritten on
     * each retry; surface wait is measured to the first and CDN probe from the last.
     */
    private long firstPrepareCallMs = -1;
    private long lastPrepareCallMs = -1;
    private long preparedMs = -1;
    private long decoderOpenMs = -1;
    private long audioRenderStartMs = -1;
    private long firstFrameMs = -1;
    private long timeoutMs = -1;

    // Number of prepare calls, reported as retry count
    private int prepareCount = 0;

    // State
    private Stage currentStage = Stage.IDLE;
    /**
     * Stage that was current when a timeout fired; it drives the timeout bottleneck and the stuck
     * duration in the timeout log.
     */
    private Stage stuckStage = Stage.IDLE;
    private Bottleneck bottleneck = Bottleneck.BALANCED;
    /**
     * Set by onFirstFrameRendered or onTimeout; after that the stage callbacks are no-ops, so late
     * events cannot change a result that was already published.
     */
    private boolean completed = false;
    /**
     * Not cleared by reset, so an owner set once stays in effect for later sessions on the same
     * instance.
     */
    private String crashContextOwner = "";

    // HttpDNS
    private String httpDnsSource = "-";
    private long httpDnsResolveMs = -1;

    /**
     * Puts identity, timestamps, prepareCount, currentStage, bottleneck, completed and the HttpDNS
     * fields back to their initial values; crashContextOwner is left as is.
     */
    public synchronized void reset() {
        sid = "";
        episodeNo = "";
        episodeNum = "";
        playUrl = "";
        cdnNode = "-";
        httpCode = 0;
        renderType = "-";
        decoderType = "-";

        sessionStartMs = -1;
        urlFetchStartMs = -1;
        urlFetchSuccessMs = -1;
        adStartMs = -1;
        adEndMs = -1;
        playerSetupStartMs = -1;
        firstPrepareCallMs = -1;
        lastPrepareCallMs = -1;
        preparedMs = -1;
        decoderOpenMs = -1;
        audioRenderStartMs = -1;
        firstFrameMs = -1;
        timeoutMs = -1;

        prepareCount = 0;
        currentStage = Stage.IDLE;
        bottleneck = Bottleneck.BALANCED;
        completed = false;
        httpDnsSource = "-";
        httpDnsResolveMs = -1;
    }

    public synchronized void onSessionStart(String sid, long timestampMs, String episodeNo, String episodeNum) {
        // Resetting first means a new run never inherits timestamps from a previous one, even if
        // that run never completed; this callback is not gated by completed, so it (or reset) is
        // how the funnel is reused after a terminal event.
        reset();
        this.sid = sid == null ? "" : sid;
        this.episodeNo = episodeNo == null ? "" : episodeNo;
        this.episodeNum = episodeNum == null ? "" : episodeNum;
        this.sessionStartMs = timestampMs;
        this.currentStage = Stage.SESSION_START;
    }

    public synchronized void onUrlFetchStart(long timestampMs) {
        if (completed) {
            return;
        }
        this.urlFetchStartMs = timestampMs;
        this.currentStage = Stage.URL_FETCH_START;
    }

    public synchronized void onUrlFetchSuccess(String playUrl, long timestampMs,
            String httpDnsSource, long httpDnsResolveMs) {
        if (completed) {
            return;
        }
        this.urlFetchSuccessMs = timestampMs;
        this.playUrl = playUrl == null ? "" : playUrl;
        this.httpDnsSource = httpDnsSource == null ? "-" : httpDnsSource;
        this.httpDnsResolveMs = httpDnsResolveMs;
        this.currentStage = Stage.URL_FETCH_SUCCESS;
    }

    public synchronized void onAdStart(long timestampMs) {
        if (completed) {
            return;
        }
        this.adStartMs = timestampMs;
        this.currentStage = Stage.AD_START;
    }

    public synchronized void onAdEnd(long timestampMs) {
        if (completed) {
            return;
        }
        this.adEndMs = timestampMs;
        this.currentStage = Stage.AD_END;
    }

    public synchronized void onPlayerSetupStart(long timestampMs, String renderType, String decoderType) {
        if (completed) {
            return;
        }
        this.playerSetupStartMs = timestampMs;
        // A null argument keeps the earlier value, which is "-" unless an earlier call set one.
        if (renderType != null) {
            this.renderType = renderType;
        }
        if (decoderType != null) {
            this.decoderType = decoderType;
        }
        this.currentStage = Stage.PLAYER_SETUP;
    }

    public synchronized void onPrepareCall(long timestampMs) {
        if (completed) {
            return;
        }
        prepareCount++;
        // The check relies on -1 meaning not set. Example: calls at 1000 and 1800 give first 1000,
        // last 1800 and prepareCount 2.
        if (firstPrepareCallMs <= 0) {
            firstPrepareCallMs = timestampMs;
        }
        lastPrepareCallMs = timestampMs;
        currentStage = Stage.PREPARE_CALL;
    }

    public synchronized void onPrepared(String playUrl, String cdnNode, long timestampMs) {
        if (completed) {
            return;
        }
        this.preparedMs = timestampMs;
        // Empty or null arguments leave the URL from onUrlFetchSuccess and the node from
        // updateCdnNode in place.
        if (!isEmpty(playUrl)) {
            this.playUrl = playUrl;
        }
        if (!isEmpty(cdnNode)) {
            this.cdnNode = cdnNode;
        }
        currentStage = Stage.PREPARED;
    }

    public synchronized void onDecoderOpen(long timestampMs) {
        if (completed) {
            return;
        }
        this.decoderOpenMs = timestampMs;
        currentStage = Stage.DECODER_OPEN;
    }

    /**
     * Stores the time only; currentStage is not advanced.
     */
    public synchronized void onAudioRenderingStart(long timestampMs) {
        if (completed) {
            return;
        }
        this.audioRenderStartMs = timestampMs;
    }

    public synchronized void onFirstFrameRendered(String cdnNode, int retryCount, int switchCdnCount, long timestampMs) {
        if (completed) {
            return;
        }
        // The timestamp must be stored before evaluateBottleneck so getTotalMs and getRenderMs can
        // see it, and bottleneck must be set before publishing because the publish step reads it.
        this.firstFrameMs = timestampMs;
        currentStage = Stage.FIRST_FRAME;
        completed = true;
        bottleneck = evaluateBottleneck();
        publishToCrashContext();
    }

    public synchronized void onTimeout(String reason, long elapsedMs) {
        if (completed) {
            return;
        }
        // The end time is rebuilt from session start: start 10000 plus elapsed 8000 gives 18000;
        // with no session start it stays -1, so getTotalMs returns 0.
        this.timeoutMs = sessionStartMs > 0 ? sessionStartMs + elapsedMs : -1;
        stuckStage = currentStage;
        currentStage = Stage.TIMEOUT;
        completed = true;
        bottleneck = evaluateTimeoutBottleneck();
        publishTimeoutToCrashContext(reason);
    }

    /**
     * Records the same timeout data as onTimeout but leaves completed false and publishes nothing,
     * so later callbacks keep recording and a following stage callback overwrites currentStage
     * again.
     */
    public synchronized void onAttemptTimeout(String reason, long elapsedMs) {
        if (completed) {
            return;
        }
        this.timeoutMs = sessionStartMs > 0 ? sessionStartMs + elapsedMs : -1;
        stuckStage = currentStage;
        currentStage = Stage.TIMEOUT;
        bottleneck = evaluateTimeoutBottleneck();
    }

    public synchronized void setCrashContextOwner(String ownerKey) {
        this.crashContextOwner = ownerKey == null ? "" : ownerKey;
    }

    /**
     * Not gated by completed, so it can still change the node and code shown in logs after the run
     * ends; only a non-empty node and a positive code overwrite.
     */
    public synchronized void updateCdnNode(String cdnNode, int httpCode) {
        if (!isEmpty(cdnNode)) {
            this.cdnNode = cdnNode;
        }
        if (httpCode > 0) {
            this.httpCode = httpCode;
        }
    }

    /**
     * Only the id changes; timestamps, stage and counters carry on under the new id.
     */
    public synchronized void rebindSession(String newSid) {
        this.sid = newSid == null ? "" : newSid;
    }

    // ---- Duration calculations (all in ms) ----

    public synchronized long getDnsApiMs() {
        if (urlFetchSuccessMs <= 0 || sessionStartMs <= 0) {
            return 0;
        }
        // Example: session start 1000 and URL success 1900 give 900.
        return Math.max(0, urlFetchSuccessMs - sessionStartMs);
    }

    public synchronized long getAdMs() {
        if (adEndMs <= 0 || adStartMs <= 0) {
            return 0;
        }
        return Math.max(0, adEndMs - adStartMs);
    }

    public synchronized long getSurfaceWaitMs() {
        if (firstPrepareCallMs <= 0) {
            return 0;
        }
        // Reference point is player setup, else ad end, else URL success. Example: no setup, ad
        // end 5000, first prepare 6200 give 1200.
        long refMs = playerSetupStartMs > 0 ? playerSetupStartMs
                : (adEndMs > 0 ? adEndMs : urlFetchSuccessMs);
        if (refMs <= 0 || firstPrepareCallMs <= refMs) {
            return 0;
        }
        return firstPrepareCallMs - refMs;
    }

    public synchronized long getCdnProbeMs() {
        if (preparedMs <= 0) {
            return 0;
        }
        long effectivePreparedMs = preparedMs;
        // Measuring from the last prepare call counts only the final attempt. Example: first 3000,
        // last 4500, prepared 5300 give 800.
        long prepareStartMs = lastPrepareCallMs > 0 ? lastPrepareCallMs : firstPrepareCallMs;
        if (prepareStartMs <= 0 || effectivePreparedMs <= prepareStartMs) {
            return 0;
        }
        return effectivePreparedMs - prepareStartMs;
    }

    public synchronized long getDecodeInitMs() {
        // A decoder opened before prepared yields 0 instead of a negative value.
        if (decoderOpenMs <= 0 || preparedMs <= 0 || decoderOpenMs < preparedMs) {
            return 0;
        }
        return decoderOpenMs - preparedMs;
    }

    public synchronized long getRenderMs() {
        if (firstFrameMs <= 0) {
            return 0;
        }
        // Render time starts at decoder open, or at prepared when the decoder open was never
        // recorded.
        long renderStartMs = decoderOpenMs > 0 ? decoderOpenMs : preparedMs;
        if (renderStartMs <= 0 || firstFrameMs < renderStartMs) {
            return 0;
        }
        return firstFrameMs - renderStartMs;
    }

    public synchronized long getTotalMs() {
        if (sessionStartMs <= 0) {
            return 0;
        }
        // The run ends at the first frame, else at the timeout moment; with neither the total is
        // 0.
        long endMs = firstFrameMs > 0 ? firstFrameMs : timeoutMs;
        if (endMs <= 0 || endMs <= sessionStartMs) {
            return 0;
        }
        return endMs - sessionStartMs;
    }

    public synchronized Bottleneck getBottleneck() {
        return bottleneck;
    }

    public synchronized int getPrepareCount() {
        return prepareCount;
    }

    public synchronized Stage getCurrentStage() {
        return currentStage;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized String getSid() {
        return sid;
    }

    // ---- Bottleneck evaluation ----

    private Bottleneck evaluateBottleneck() {
        // Rules are checked in a fixed priority order and the first match wins. Example: total
        // 4000 and ad 2000 meet both 2000 and 4000 x 0.4 = 1600, so AD_PLAYING.
        long totalMs = getTotalMs();
        if (totalMs <= 0) {
            return Bottleneck.BALANCED;
        }
        long dnsApiMs = getDnsApiMs();
        long adMs = getAdMs();
        long surfaceWaitMs = getSurfaceWaitMs();
        long cdnProbeMs = getCdnProbeMs();
        long decodeInitMs = getDecodeInitMs();
        long renderMs = getRenderMs();

        if (adMs >= 2000 && adMs >= totalMs * 0.4) {
            return Bottleneck.AD_PLAYING;
        }
        // Either 2500 ms alone, or 1800 ms that is also 40% of the total. Example: probe 1900 of
        // total 5000 misses both (1900 < 2000) and falls through.
        if (cdnProbeMs >= 2500 || (cdnProbeMs >= 1800 && cdnProbeMs >= totalMs * 0.4)) {
            return Bottleneck.CDN_PROBE;
        }
        // More than one prepare call in a run of at least 3000 ms counts as a CDN problem even
        // when the final probe was short.
        if (prepareCount > 1 && totalMs >= 3000) {
            return Bottleneck.CDN_PROBE;
        }
        if (dnsApiMs >= 1500 || (dnsApiMs >= 1200 && dnsApiMs >= totalMs * 0.35)) {
            return Bottleneck.DNS_OR_API;
        }
        if (surfaceWaitMs >= 1200 || (surfaceWaitMs >= 1000 && surfaceWaitMs >= totalMs * 0.35)) {
            return Bottleneck.SURFACE_WAIT;
        }
        if (decodeInitMs >= 1200 || (decodeInitMs >= 1000 && decodeInitMs >= totalMs * 0.35)) {
            return Bottleneck.DECODER_INIT;
        }
        if (renderMs >= 1200 || (renderMs >= 1000 && renderMs >= totalMs * 0.35)) {
            return Bottleneck.RENDER_STALL;
        }
        // Runs of 2500 ms or less that passed no threshold above count as balanced.
        if (totalMs <= 2500) {
            return Bottleneck.BALANCED;
        }
        // Fallback picks the largest segment, leaving out ad time; ties go to the first match in
        // the order cdn, dns, surface, decoder. Example: total 3000 with every segment 0 gives max
        // 0, which equals cdnProbeMs, so CDN_PROBE.
        long max = Math.max(cdnProbeMs, Math.max(dnsApiMs,
                Math.max(surfaceWaitMs, Math.max(decodeInitMs, renderMs))));
        if (max == cdnProbeMs) {
            return Bottleneck.CDN_PROBE;
        }
        if (max == dnsApiMs) {
            return Bottleneck.DNS_OR_API;
        }
        if (max == surfaceWaitMs) {
            return Bottleneck.SURFACE_WAIT;
        }
        if (max == decodeInitMs) {
            return Bottleneck.DECODER_INIT;
        }
        return Bottleneck.RENDER_STALL;
    }

    private Bottleneck evaluateTimeoutBottleneck() {
        // Stages with no case of their own, such as URL_FETCH_SUCCESS, AD_END, IDLE or TIMEOUT,
        // fall to CDN_PROBE.
        switch (stuckStage) {
            case AD_START:
                return Bottleneck.AD_PLAYING;
            case URL_FETCH_START:
            case SESSION_START:
                return Bottleneck.DNS_OR_API;
            case PLAYER_SETUP:
                return Bottleneck.SURFACE_WAIT;
            case PREPARE_CALL:
                return Bottleneck.CDN_PROBE;
            case PREPARED:
                return Bottleneck.DECODER_INIT;
            case DECODER_OPEN:
                return Bottleneck.RENDER_STALL;
            default:
                return Bottleneck.CDN_PROBE;
        }
    }

    private long getDurationForBottleneck(Bottleneck bn) {
        // BALANCED has no segment and yields 0, so its ratio in the diag log is 0.
        switch (bn) {
            case CDN_PROBE:
                return getCdnProbeMs();
            case DNS_OR_API:
                return getDnsApiMs();
            case AD_PLAYING:
                return getAdMs();
            case SURFACE_WAIT:
                return getSurfaceWaitMs();
            case DECODER_INIT:
                return getDecodeInitMs();
            case RENDER_STALL:
                return getRenderMs();
            default:
                return 0;
        }
    }

    // ---- Output ----

    public synchronized String toDiagLogString() {
        long totalMs = getTotalMs();
        long dnsApiMs = getDnsApiMs();
        long adMs = getAdMs();
        long surfaceWaitMs = getSurfaceWaitMs();
        long cdnProbeMs = getCdnProbeMs();
        long decodeInitMs = getDecodeInitMs();
        long renderMs = getRenderMs();
        long bottleneckDur = getDurationForBottleneck(bottleneck);
        // Share of the total as a percentage: 1500 of 5000 gives 30.0.
        double bottleneckRatio = totalMs > 0 ? (double) bottleneckDur * 100.0 / totalMs : 0;

        // Locale.US keeps the decimal point as "." whatever the device locale, so the
        // pipe-separated key=value line has one format.
        return String.format(Locale.US,
                "event=startup_funnel|sid=%s|total_ms=%d|dns_api_ms=%d|ad_ms=%d|surface_wait_ms=%d|cdn_probe_ms=%d|decode_init_ms=%d|render_ms=%d|bottleneck=%s|bn_ratio=%.1f%%|retry_cnt=%d|cdn_node=%s|http=%d|render_type=%s|codec=%s",
                sid, totalMs, dnsApiMs, adMs, surfaceWaitMs, cdnProbeMs, decodeInitMs, renderMs,
                bottleneck.getCode(), bottleneckRatio, prepareCount,
                cdnNode, httpCode, renderType, decoderType);
    }

    public synchronized String toTimeoutLogString(String reason, long nowMs) {
        // Elapsed time runs to the caller's nowMs, not to the stored timeoutMs.
        long elapsedMs = sessionStartMs > 0 ? Math.max(0, nowMs - sessionStartMs) : 0;
        long stuckDurationMs = calculateStuckDuration(nowMs);

        return String.format(Locale.US,
                "event=startup_funnel_timeout|sid=%s|reason=%s|stuck_stage=%s|stuck_ms=%d|total_elapsed_ms=%d|dns_api_ms=%d|ad_ms=%d|surface_wait_ms=%d|cdn_probe_ms=%d|bottleneck=%s|retry_cnt=%d|cdn_node=%s|http=%d|render_type=%s|codec=%s",
                sid, reason, stuckStage.name().toLowerCase(Locale.US), stuckDurationMs, elapsedMs,
                getDnsApiMs(), getAdMs(), getSurfaceWaitMs(), getCdnProbeMs(),
                bottleneck.getCode(), prepareCount,
                cdnNode, httpCode, renderType, decoderType);
    }

    /**
     * Time from the stuck stage's own timestamp to nowMs; session start and ad stages report 0, as
     * does a stage whose timestamp was never set.
     */
    private long calculateStuckDuration(long nowMs) {
        switch (stuckStage) {
            case SESSION_START:
                return 0;
            case URL_FETCH_START:
                return urlFetchStartMs > 0 ? Math.max(0, nowMs - urlFetchStartMs) : 0;
            case AD_START:
            case AD_END:
                return 0;
            case PLAYER_SETUP:
                return playerSetupStartMs > 0 ? Math.max(0, nowMs - playerSetupStartMs) : 0;
            case PREPARE_CALL:
                return lastPrepareCallMs > 0 ? Math.max(0, nowMs - lastPrepareCallMs) : 0;
            case PREPARED:
                return preparedMs > 0 ? Math.max(0, nowMs - preparedMs) : 0;
            case DECODER_OPEN:
                return decoderOpenMs > 0 ? Math.max(0, nowMs - decoderOpenMs) : 0;
            default:
                return 0;
        }
    }

    /**
     * Compact form used for crash context; ad time is not included.
     */
    public synchronized String toSummaryString() {
        return String.format(Locale.US,
                "total=%dms,dns=%dms,surf=%dms,cdn=%dms,dec=%dms,ren=%dms,bn=%s,retries=%d",
                getTotalMs(), getDnsApiMs(), getSurfaceWaitMs(), getCdnProbeMs(),
                getDecodeInitMs(), getRenderMs(), bottleneck.getCode(), prepareCount);
    }

    private static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Runs with the lock already held from onFirstFrameRendered and needs bottleneck set
     * beforehand.
     */
    private void publishToCrashContext() {
        PlaybackCrashContext.putForOwner(crashContextOwner, "startup_total_ms", String.valueOf(getTotalMs()));
        PlaybackCrashContext.putForOwner(crashContextOwner, "startup_bottleneck", bottleneck.getCode());
        PlaybackCrashContext.putForOwner(crashContextOwner, "startup_funnel", toSummaryString());
    }

    /**
     * No startup_total_ms is written here; the funnel value is prefixed with the timeout reason.
     */
    private void publishTimeoutToCrashContext(String reason) {
        PlaybackCrashContext.putForOwner(crashContextOwner, "startup_bottleneck", bottleneck.getCode());
        PlaybackCrashContext.putForOwner(crashContextOwner, "startup_funnel",
                "timeout=" + reason + "," + toSummaryString());
    }
}
