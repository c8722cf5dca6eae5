/*
 * Watches a playback session for video that never appears or stops updating. In the startup phase,
 * which runs from audio rendering start until the first video frame, it adds up the real time
 * during which playback is really progressing. When a video track is known, it reports SOFT_WARN
 * once at 5 s and HARD_TIMEOUT once at a clamped threshold. In the runtime phase, after a frame
 * has been rendered, it reports HARD_FAILURE once if the decoder output count stays unchanged for
 * 3 s while the position keeps advancing. Event callbacks rebase the sample baselines, while
 * onPlaybackSample and onRuntimeSample consume periodic samples that carry an elapsed-realtime
 * clock.
 */
package com.shuyu.gsyvideoplayer.player;

final class BlackScreenStartupTracker {

    /**
     * The soft warning is 5 s of active time, while the hard timeout defaults to 25 s and can be
     * set anywhere from 15 s to 120 s.
     */
    public static final long SOFT_WARN_THRESHOLD_MS = 5000L;
    public static final long DEFAULT_HARD_TIMEOUT_THRESHOLD_MS = 25000L;
    public static final long MIN_HARD_TIMEOUT_THRESHOLD_MS = 15000L;
    public static final long MAX_HARD_TIMEOUT_THRESHOLD_MS = 120000L;
    public static final long RUNTIME_VIDEO_STALL_THRESHOLD_MS = 3000L;
    public static final long RUNTIME_VIDEO_CALLBACK_STALL_MS = RUNTIME_VIDEO_STALL_THRESHOLD_MS;

    /**
     * This is only the default; the limit that is actually checked is the per-instance
     * hardTimeoutThresholdMs.
     */
    public static final long HARD_TIMEOUT_THRESHOLD_MS = DEFAULT_HARD_TIMEOUT_THRESHOLD_MS;

    /**
     * The position must be at least 1 s into the media before startup time is counted.
     */
    private static final long START_POSITION_THRESHOLD_MS = 1000L;
    /**
     * The smallest position advance between two samples that still counts as progress, used in
     * both phases.
     */
    private static final long PROGRESS_MIN_DELTA_MS = 200L;

    public enum State {
        NONE,
        SOFT_WARN,
        HARD_TIMEOUT
    }

    public enum RuntimeState {
        NONE,
        HARD_FAILURE
    }

    private boolean audioStarted;
    private boolean videoRendered;
    private boolean buffering;
    private boolean softWarned;
    private boolean hardTimeoutTriggered;
    private boolean videoTrackKnown;
    private boolean videoTrackPresent;
    private boolean videoDecodeStarted;
    private boolean runtimeFailureTriggered;
    private long accumulatedActiveMs;
    private long hardTimeoutThresholdMs = DEFAULT_HARD_TIMEOUT_THRESHOLD_MS;
    /**
     * A value of -1 means there is no baseline yet, so the next startup sample only records one.
     */
    private long lastSampleRealtimeMs = -1L;
    private long lastPositionMs;
    private long accumulatedRuntimeStallMs;
    private long lastRuntimeSampleRealtimeMs = -1L;
    private long lastRuntimePositionMs = -1L;
    /**
     * A value of -1 means there is no previous output count, so the next runtime sample cannot
     * count as a stall.
     */
    private long lastRuntimeOutputCount = -1L;

    /**
     * Rebases both the startup and runtime baselines at the moment buffering begins, and drops any
     * runtime stall built up so far.
     */
    public void onBufferingStart(long sampleRealtimeMs, long positionMs) {
        buffering = true;
        lastRuntimeOutputCount = -1L;
        lastSampleRealtimeMs = sampleRealtimeMs;
        lastPositionMs = positionMs;
        accumulatedRuntimeStallMs = 0L;
        lastRuntimeSampleRealtimeMs = sampleRealtimeMs;
        lastRuntimePositionMs = positionMs;
    }

    /**
     * Rebases at the end of buffering, so a gap that spans the buffering period is never measured
     * as one sample delta.
     */
    public void onBufferingEnd(long sampleRealtimeMs, long positionMs) {
        buffering = false;
        lastRuntimeOutputCount = -1L;
        lastSampleRealtimeMs = sampleRealtimeMs;
        lastPositionMs = positionMs;
        accumulatedRuntimeStallMs = 0L;
        lastRuntimeSampleRealtimeMs = sampleRealtimeMs;
        lastRuntimePositionMs = positionMs;
    }

    /**
     * Clears only the runtime baseline and stall; the next eligible runtime sample just sets a new
     * baseline, and startup state is left unchanged.
     */
    public void onOutputInterrupted() {
        accumulatedRuntimeStallMs = 0L;
        lastRuntimeSampleRealtimeMs = -1L;
        lastRuntimePositionMs = -1L;
        lastRuntimeOutputCount = -1L;
    }

    /**
     * Started decoding implies that a video track exists, and that in turn enables the startup
     * warnings.
     */
    public void onVideoDecodeStarted() {
        videoDecodeStarted = true;
        setVideoTrackPresent(true);
    }

    public void onVideoSizeKnown(int width, int height) {
        // A zero or negative size leaves the track state unchanged, so this can never mark the
        // track as absent.
        if (width > 0 && height > 0) {
            setVideoTrackPresent(true);
        }
    }

    public void onVideoSizeKnown() {
    }

    public void setVideoTrackPresent(boolean present) {
        // Marks the track as known either way. With present set to false, hasVideoTrack is false,
        // which silences startup warnings and makes runtime samples ineligible.
        videoTrackKnown = true;
        videoTrackPresent = present;
        if (!present) {
            accumulatedRuntimeStallMs = 0L;
        }
    }

    public void onVideoRendered() {
        // Passing -1 means the time and position are unknown, so the next runtime sample only sets
        // a baseline.
        onVideoRendered(-1L, -1L);
    }

    public void onVideoRendered(long sampleRealtimeMs) {
        onVideoRendered(sampleRealtimeMs, -1L);
    }

    public void onVideoRendered(long sampleRealtimeMs, long positionMs) {
        // The first frame ends the startup window and makes runtime checks possible. Nothing
        // except reset clears videoRendered.
        videoRendered = true;
        accumulatedRuntimeStallMs = 0L;
        lastRuntimeSampleRealtimeMs = sampleRealtimeMs >= 0L ? sampleRealtimeMs : -1L;
        lastRuntimePositionMs = positionMs;
        lastRuntimeOutputCount = -1L;
    }

    public void onAudioRenderingStart(long sampleRealtimeMs, long positionMs) {
        // Opens the startup window by clearing the warning flags and the accumulated time, and
        // takes this sample as the baseline. It does not clear videoRendered.
        audioStarted = true;
        buffering = false;
        softWarned = false;
        hardTimeoutTriggered = false;
        accumulatedActiveMs = 0L;
        lastSampleRealtimeMs = sampleRealtimeMs;
        lastPositionMs = positionMs;
        accumulatedRuntimeStallMs = 0L;
        lastRuntimeSampleRealtimeMs = -1L;
        lastRuntimePositionMs = -1L;
        lastRuntimeOutputCount = -1L;
    }

    public void setHardTimeoutThresholdMs(long thresholdMs) {
        // For example, 5000 becomes 15000, 200000 becomes 120000, and 30000 is kept as it is.
        hardTimeoutThresholdMs = Math.max(MIN_HARD_TIMEOUT_THRESHOLD_MS,
                Math.min(MAX_HARD_TIMEOUT_THRESHOLD_MS, thresholdMs));
    }

    public boolean hasAudioStarted() {
        return audioStarted;
    }

    public boolean hasVideoRendered() {
        return videoRendered;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isVideoTrackKnown() {
        return videoTrackKnown;
    }

    public boolean hasVideoTrack() {
        return videoTrackKnown && videoTrackPresent;
    }

    public boolean hasVideoDecodeStarted() {
        return videoDecodeStarted;
    }

    public long getAccumulatedActiveMs() {
        return accumulatedActiveMs;
    }

    public long getHardTimeoutThresholdMs() {
        return hardTimeoutThresholdMs;
    }

    public long getAccumulatedRuntimeStallMs() {
        return accumulatedRuntimeStallMs;
    }

    public RuntimeState onRuntimeSample(long sampleRealtimeMs, long positionMs, boolean isPlaying,
                                        boolean audioRendering, long outputCount) {
        // A runtime stall is only possible with a known video track, a rendered frame, no earlier
        // failure, playback running without buffering, audioRendering false and a non-negative
        // output count.
        boolean progressEligible = hasVideoTrack() && videoRendered && !runtimeFailureTriggered
                && isPlaying && !buffering && !audioRendering && outputCount >= 0L;
        if (!progressEligible) {
            // Ineligible samples rebase the baseline and forget the output count, so eligibility
            // has to hold for two samples in a row before any stall time is added.
            accumulatedRuntimeStallMs = 0L;
            lastRuntimeSampleRealtimeMs = sampleRealtimeMs;
            lastRuntimePositionMs = positionMs;
            lastRuntimeOutputCount = -1L;
            return RuntimeState.NONE;
        }

        // The new count is stored before the checks so that the next sample always compares
        // against this one.
        long previousOutputCount = lastRuntimeOutputCount;
        lastRuntimeOutputCount = outputCount;
        // Only an unchanged video output count with a usable previous sample can count as a stall
        if (previousOutputCount < 0L || outputCount != previousOutputCount
                || lastRuntimeSampleRealtimeMs < 0L || sampleRealtimeMs < lastRuntimeSampleRealtimeMs
                || lastRuntimePositionMs < 0L) {
            accumulatedRuntimeStallMs = 0L;
            lastRuntimeSampleRealtimeMs = sampleRealtimeMs;
            lastRuntimePositionMs = positionMs;
            return RuntimeState.NONE;
        }

        long sampleDeltaMs = sampleRealtimeMs - lastRuntimeSampleRealtimeMs;
        long positionDeltaMs = positionMs - lastRuntimePositionMs;
        lastRuntimeSampleRealtimeMs = sampleRealtimeMs;
        lastRuntimePositionMs = positionMs;

        // Equal timestamps mean no time has passed, so the stall is kept rather than reset.
        if (sampleDeltaMs <= 0L) {
            return RuntimeState.NONE;
        }
        // A position that moves less than 200 ms means playback itself is stalled rather than
        // video output alone, so this does not count.
        if (positionDeltaMs < PROGRESS_MIN_DELTA_MS) {
            accumulatedRuntimeStallMs = 0L;
            return RuntimeState.NONE;
        }

        // With samples every 1000 ms, the position rising by 1000 and the count stuck at 42, the
        // first eligible sample sets the baseline and the next three add up to 3000. The third of
        // those returns HARD_FAILURE, and after that runtimeFailureTriggered keeps every sample
        // ineligible until reset.
        accumulatedRuntimeStallMs += sampleDeltaMs;
        if (accumulatedRuntimeStallMs >= RUNTIME_VIDEO_CALLBACK_STALL_MS) {
            runtimeFailureTriggered = true;
            return RuntimeState.HARD_FAILURE;
        }
        return RuntimeState.NONE;
    }

    public State onPlaybackSample(long sampleRealtimeMs, long positionMs, boolean isPlaying) {
        // Outside the startup window the baseline still follows each sample, so the first delta
        // inside the window is short.
        if (!audioStarted || videoRendered || hardTimeoutTriggered) {
            lastSampleRealtimeMs = sampleRealtimeMs;
            lastPositionMs = positionMs;
            return State.NONE;
        }

        if (lastSampleRealtimeMs < 0L) {
            lastSampleRealtimeMs = sampleRealtimeMs;
            lastPositionMs = positionMs;
            return State.NONE;
        }

        // Both deltas are clamped at zero, so a backwards clock or a backward seek adds no time.
        long sampleDeltaMs = Math.max(0L, sampleRealtimeMs - lastSampleRealtimeMs);
        long positionDeltaMs = Math.max(0L, positionMs - lastPositionMs);

        boolean posStarted = positionMs >= START_POSITION_THRESHOLD_MS;
        boolean posAdvanced = positionDeltaMs >= PROGRESS_MIN_DELTA_MS;
        // For example, with samples every 500 ms and the position rising by 500 past 1000 ms, each
        // sample adds 500, and the tenth such sample reaches 5000 and returns SOFT_WARN.
        boolean activePlayback = isPlaying && !buffering && posStarted && posAdvanced;

        if (activePlayback) {
            accumulatedActiveMs += sampleDeltaMs;
        }

        lastSampleRealtimeMs = sampleRealtimeMs;
        lastPositionMs = positionMs;

        // Time keeps adding up while the track is unknown, so a later setVideoTrackPresent(true)
        // can trigger a warning on the very next sample.
        if (!hasVideoTrack()) {
            return State.NONE;
        }

        if (!softWarned && accumulatedActiveMs >= SOFT_WARN_THRESHOLD_MS) {
            softWarned = true;
            // This is returned only once. Because the hard threshold is at least 15 s,
            // HARD_TIMEOUT always comes on a later sample.
            return State.SOFT_WARN;
        }

        if (accumulatedActiveMs >= hardTimeoutThresholdMs) {
            // Once this is latched, the first guard returns NONE for every later sample until
            // reset.
            hardTimeoutTriggered = true;
            return State.HARD_TIMEOUT;
        }

        return State.NONE;
    }

    /**
     * Returns the tracker to its state before playback, with the threshold left as it is.
     * lastPositionMs becomes 0 rather than -1, since only the realtime sentinel controls whether a
     * baseline exists.
     */
    public void reset() {
        audioStarted = false;
        videoRendered = false;
        buffering = false;
        softWarned = false;
        hardTimeoutTriggered = false;
        videoTrackKnown = false;
        videoTrackPresent = false;
        videoDecodeStarted = false;
        runtimeFailureTriggered = false;
        lastRuntimeOutputCount = -1L;
        accumulatedActiveMs = 0L;
        lastSampleRealtimeMs = -1L;
        lastPositionMs = 0L;
        accumulatedRuntimeStallMs = 0L;
        lastRuntimeSampleRealtimeMs = -1L;
        lastRuntimePositionMs = -1L;
    }
}
