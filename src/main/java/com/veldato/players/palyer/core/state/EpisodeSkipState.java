/*
 * Tracks intro-end and outro-start markers for one episode and decides, on each call to decide,
 * whether the player should skip the intro, skip the outro or do nothing. Callers set the markers
 * with setMarkers, report manual seeks through onUserSeek, and poll decide with the current
 * position. reset clears all of this between episodes. INTRO and OUTRO are each returned at most
 * once until reset. A user seek inside the intro or outro marks that part as handled, so it is not
 * skipped afterwards.
 */
package com.veldato.players.palyer.core.state;

public final class EpisodeSkipState {

    public enum Action {
        NONE, INTRO, OUTRO
    }

    /**
     * Rejects null, zero and negative markers, and any marker not strictly inside a positive
     * duration; with a duration of 90000, a marker of 90000 fails.
     */
    public static boolean isValidMarker(Long value, long durationMs) {
        return value != null && value > 0L && durationMs > 0L && value < durationMs;
    }

    public static boolean hasValidMarker(Long introEndMs, Long outroStartMs, long durationMs) {
        return isValid(introEndMs, durationMs) || isValid(outroStartMs, durationMs);
    }

    private static boolean isValid(Long value, long durationMs) {
        return isValidMarker(value, durationMs);
    }

    private Long introEnd;
    private Long outroStart;
    private boolean introHandled;
    private boolean outroHandled;
    private Long introSeek;
    private Long outroSeek;

    public Long getIntroEndMs() {
        return introEnd;
    }

    public void setMarkers(Long introEndMs, Long outroStartMs) {
        this.introEnd = introEndMs;
        this.outroStart = outroStartMs;
    }

    /**
     * Remembers a seek that lands before the intro end or at or after the outro start, so the next
     * decide call treats that part as handled. With an intro end of 60000, a seek to 30000 stores
     * introSeek 30000.
     */
    public void onUserSeek(long positionMs) {
        if (positionMs < 0L) {
            return;
        }
        if (introEnd != null && introEnd > 0L && positionMs < introEnd) {
            introSeek = positionMs;
        }
        if (outroStart != null && outroStart > 0L && positionMs >= outroStart) {
            outroSeek = positionMs;
        }
    }

    public void reset() {
        introHandled = false;
        outroHandled = false;
        introEnd = null;
        outroStart = null;
        introSeek = null;
        outroSeek = null;
    }

    public Action decide(long positionMs, long durationMs, boolean isPlaying, boolean isPrepared, boolean outroEnabled) {
        boolean validIntro = isValid(introEnd, durationMs);
        boolean validOutro = isValid(outroStart, durationMs);
        // Overlapping markers, where the intro ends at or after the outro start, disable both
        // skips and drop pending seeks.
        if (validIntro && validOutro && introEnd >= outroStart) {
            introSeek = null;
            outroSeek = null;
            return Action.NONE;
        }
        if (positionMs < 0L || positionMs >= durationMs) {
            return Action.NONE;
        }
        if (validIntro && introSeek != null && introSeek < introEnd) {
            introHandled = true;
        }
        if (validOutro && outroSeek != null && outroSeek >= outroStart && outroSeek < durationMs) {
            outroHandled = true;
        }
        // Pending seeks are consumed before the playing check, so a seek made while paused still
        // counts.
        introSeek = null;
        outroSeek = null;
        if (!isPlaying || !isPrepared) {
            return Action.NONE;
        }
        // The intro takes priority over the outro when both could fire.
        if (!introHandled && validIntro && positionMs < introEnd) {
            introHandled = true;
            return Action.INTRO;
        }
        if (!outroHandled && validOutro && outroEnabled && positionMs >= outroStart) {
            outroHandled = true;
            return Action.OUTRO;
        }
        return Action.NONE;
    }
}
