/*
 * Wraps a GSYVideoPlayer view for TV playback and holds back start, resume and seek until the
 * render surface can be used. When a request arrives without a usable surface, it records pending
 * flags; onSurfaceAvailable later reads them and either reruns startPlayLogic or resumes. Surface
 * callbacks carry a render generation, so callbacks from a replaced render view are dropped.
 * Delayed tasks on the main-thread handler retry setDisplay before prepare and make one recovery
 * attempt that rebuilds the render view. Progress reporting and network-quality sampling run
 * alongside. Teardown methods set localTeardownInProgress so surface callbacks that fire during
 * release do not revive playback.
 */
package com.veldato.players.palyer.controller.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.OnNetworkQualityListener;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.veldato.common.utilcode.DevicesInfoUtils;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utils.SpUtils;
import com.veldato.players.R;
import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every Handler here is bound to the main looper, so posted tasks read and write the flags below
 * on the main thread.
 */
public class TvVideoPlayer extends GSYVideoView {
    public static final String TAG = "TvVideoPlayer";

    /**
     * Default progress tick; resolveProgressUpdateInterval swaps in the 2000 ms value on
     * low-memory devices when both preference keys allow it.
     */
    private static final long PROGRESS_UPDATE_INTERVAL_MS = 1000;
    private static final long PROGRESS_UPDATE_INTERVAL_LOW_MEM_MS = 2000;//更新进度与网络采样节奏
    /**
     * Period between local network samples; the first sample also waits this long after the
     * sampler starts.
     */
    private static final long NETWORK_SAMPLE_INTERVAL_MS = 2000;
    /**
     * Buffering entries older than this are pruned before each sample, so the freeze count covers
     * the last 15 seconds.
     */
    private static final long BUFFER_EVENT_WINDOW_MS = 15000L;
    /**
     * Both keys are read with a default of true, so slow refresh applies on a low-memory device
     * unless one of them is stored as false.
     */
    private static final String KEY_LOWMEM_OPT_ENABLE = "player_lowmem_opt_enable";
    private static final String KEY_LOWMEM_UI_REFRESH_SLOW_ENABLE = "player_lowmem_ui_refresh_slow_enable";

    private MddPlayerUIController uiController;
    /**
     * progressUpdateTask compares the sampled position with this value and skips the report when
     * they are equal.
     */
    private int mCurrentPosition=0; // 当前播放位置
    /**
     * Also hosts beforePrepareRetryTask and surfaceBlockedRecoveryTask, so removeCallbacks on this
     * handler cancels them.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper());
    private OnPrepareVideoListener onPrepareVideoListener;

    /**
     * Set when startPlayLogic is blocked on the surface; onSurfaceAvailable or the recovery task
     * consumes it by running startPlayLogic again.
     */
    private boolean pendingStartPlay = false;
    /**
     * A resume to run once a surface returns. It is set by onVideoResume, safeStart,
     * startAfterPrepared and onSurfaceDestroyed, and read in onSurfaceAvailable.
     */
    private boolean pendingResumeAfterSurface = false;
    /**
     * Set only by a blocked onVideoResume. It lets a view that is in PAUSE state still resume when
     * the surface comes back, which a plain pending resume does not allow.
     */
    private boolean pendingExplicitResumeAfterSurface = false;
    /**
     * Seek argument to pass to super.onVideoResume when the deferred resume finally runs.
     */
    private boolean pendingResumeSeek = false;
    /**
     * Raised by onSurfaceDestroyed when playback had to be kept. While set, start, seek and resume
     * wait, until onSurfaceAvailable, startAfterPrepared, recovery or syncRenderStateForStart
     * clears it.
     */
    private boolean blockStartUntilSurface = false;
    /**
     * Marks the current surface as gone after a blocking destroy; cleared when a valid surface
     * arrives or the render state is rebuilt.
     */
    private boolean surfaceInvalid = false;
    /**
     * Starts at -1 so the first setVideoRatio call applies whatever type it gets.
     */
    private int lastVideoRatio = -1;
    /**
     * Jitter tracking: time of the last surface event and how many fell inside the current 5
     * second window.
     */
    private long lastSurfaceEventMs = 0;
    private int surfaceEventCount = 0;
    /**
     * Three surface events with gaps of at most 5 seconds between them trigger a jitter log, after
     * which the count restarts.
     */
    private static final int SURFACE_JITTER_THRESHOLD = 3;
    private static final long SURFACE_JITTER_WINDOW_MS = 5000;
    /**
     * Reread in every constructor and again in onPrepared, and used by progressUpdateTask to
     * reschedule itself.
     */
    private long progressUpdateIntervalMs = PROGRESS_UPDATE_INTERVAL_MS;
    private final Handler networkHandler = new Handler(Looper.getMainLooper());//网络质量采样
    private boolean networkSamplerRunning = false;
    /**
     * True when the Ijk player manager received a non-null quality listener; the local sampler
     * then does not run.
     */
    private boolean useManagerNetworkCallback = false;
    /**
     * Timestamps are appended in time order, so pruneBufferEvents can drop from the head until it
     * reaches one inside the window.
     */
    private final List<Long> bufferEvents = new ArrayList<>();

    public TvVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        progressUpdateIntervalMs = resolveProgressUpdateInterval(context);
    }

    /**
     * Only this constructor turns off focus and child clipping; the other two only resolve the
     * progress interval.
     */
    public TvVideoPlayer(Context context) {
        super(context);
        setFocusable(false);
        setClipChildren(false);
        progressUpdateIntervalMs = resolveProgressUpdateInterval(context);
    }

    public TvVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressUpdateIntervalMs = resolveProgressUpdateInterval(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.layout_video_player;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager(){
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        return GSYVideoManager.instance();
    }
    @Override
    public boolean backFromFull(Context context) {
        return false;
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onBackFullscreen() {

    }

    @Override
    public void setSmallVideoTextureView() {

    }

    @Override
    public void setPlayTag(String mPlayTag) {
        super.setPlayTag(mPlayTag);
        pendingStartPlay = false;
        // This also bumps the recovery generation, so a queued recovery task from the old tag
        // skips itself, and it resets the recovery count.
        clearSurfaceBlockedRecovery(true, true);
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
        lastPreparedCallbackMs = 0L;
        lastStartAfterPreparedRequestMs = 0L;
        lastSafeStartAttemptMs = 0L;
        // Clearing the teardown flag lets surface callbacks for the new tag be processed again.
        localTeardownInProgress = false;
        normalTransitionSource = "";
    }

    /**
     * 根据播放状态更新UI控制器状态，并启停网络质量采样
     *
     * @param state 播放状态
     */
    @Override
    public void setStateAndUi(int state) {
        // The previous state is captured before it is overwritten so the NORMAL transition log can
        // skip NORMAL-to-NORMAL updates and report what state was left.
        int prevState = mCurrentState;
        if (state == CURRENT_STATE_NORMAL) {
            logNormalTransitionIfNeeded(prevState);
        }
        mCurrentState = state;
        // mHadPrepared is reset on completion, on error, and on NORMAL while this view is the
        // manager's current listener, so a later prepare is not treated as already done.
        if ((mCurrentState == CURRENT_STATE_NORMAL && isCurrentMediaListener()) || mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_ERROR) {
            mHadPrepared = false;
        }
        LogUtils.dTag(TAG, "setStateAndUi:" + mCurrentState);
        // Each state maps to a code for uiController and decides the sampler. Playing and
        // buffering start it; normal, pause, complete and error stop it; preparing and prepared
        // leave it as it is.
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                Debuger.printfLog(hashCode() + "------------------------------ dismiss " + "CURRENT_STATE_NORMAL");
                stopNetworkSampler();
                break;
            case CURRENT_STATE_PREPAREING:
                Debuger.printfLog(hashCode() + "------------------------------ " + "CURRENT_STATE_PREPAREING");
                break;
            case CURRENT_STATE_PLAYING://播放
                Debuger.printfLog(hashCode() + "------------------------------ " + "CURRENT_STATE_PLAYING");
                if (uiController != null) {
                    uiController.setState(4);
                }
                startNetworkSamplerIfNeeded();
                break;
            case CURRENT_STATE_PAUSE:
                Debuger.printfLog(hashCode() + "------------------------------ " + "CURRENT_STATE_PAUSE");
                if (uiController != null) {
                    uiController.setState(5);
                }
                stopNetworkSampler();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                Debuger.printfLog(hashCode() + "------------------------------ dismiss " + "CURRENT_STATE_AUTO_COMPLETE");
                if (uiController != null) {
                    uiController.setState(2);
                }
                stopNetworkSampler();
                break;
            case CURRENT_STATE_ERROR:
                if (uiController != null) {
                    uiController.setState(6);
                }
                stopNetworkSampler();
                break;
            // Literal 3 per its label. Each entry adds a timestamp that the sampler counts as a
            // freeze event within the 15 second window.
            case 3: // 缓冲中
                if (uiController != null) {
                    uiController.setState(3);
                }
                recordBufferEvent();
                startNetworkSamplerIfNeeded();
                break;
            case 8: // 已准备
                Debuger.printfLog(hashCode() + "------------------------------ " + "CURRENT_STATE_PREPARED");
                if (uiController != null) {
                    uiController.setState(1);
                }
                break;
            default:
                break;
        }
    }


    /**
     * May be left null; every use in setStateAndUi checks for null first.
     */
    public void setUiController(MddPlayerUIController uiController) {
        this.uiController = uiController;
    }

    private OnPlayerStateChangeListener onPlayerStateChangeListener;

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        onPlayerStateChangeListener = listener;
    }

    public void setOnPrepareVideoListener(OnPrepareVideoListener listener) {
        onPrepareVideoListener = listener;
    }

    @Override
    public void onCompletion() {
        // A NORMAL transition that looks stale, one that comes soon after a start with no playback
        // yet, is dropped here, and the progress task keeps running.
        if (shouldIgnoreSuspiciousNormalTransition()) {
            logNormalTransitionProbe("normal_transition_guard_drop", "onCompletion");
            return;
        }
        // The source label lets setStateAndUi log which call caused the NORMAL transition. The
        // finally block clears it even when super throws.
        normalTransitionSource = "onCompletion";
        try {
            super.onCompletion();
        } finally {
            normalTransitionSource = "";
        }
        progressHandler.removeCallbacks(progressUpdateTask);
    }

    public interface OnPlayerStateChangeListener {
        void onPlayerStateChange(int state);
    }

    public interface OnPrepareVideoListener {
        void onPrepareVideo();
    }

    private OnNetworkQualityListener networkQualityListener;//网络质量采样

    /**
     * Binding runs first so useManagerNetworkCallback is settled before the start check. When the
     * manager took the listener, startNetworkSamplerIfNeeded returns at once.
     */
    public void setOnNetworkQualityListener(OnNetworkQualityListener listener) {
        networkQualityListener = listener;
        bindNetworkListenerToManager();
        if (listener == null) {
            stopNetworkSampler();
        } else {
            startNetworkSamplerIfNeeded();
        }
    }

    /**
     * The flag is reset first, so a manager that is not Ijk, or one whose lookup throws, falls
     * back to local sampling. A null listener is also passed on, so the manager drops the old one.
     */
    private void bindNetworkListenerToManager() {
        useManagerNetworkCallback = false;
        GSYVideoViewBridge gsyVideoManager = getGSYVideoManager();
        if (gsyVideoManager instanceof GSYVideoManager) {
            IjkPlayerManager ijkPlayerManager = null;
            try {
                if (((GSYVideoManager) gsyVideoManager).getCurPlayerManager() instanceof IjkPlayerManager) {
                    ijkPlayerManager = (IjkPlayerManager) ((GSYVideoManager) gsyVideoManager).getCurPlayerManager();
                }
            } catch (Exception e) {
                ijkPlayerManager = null;
            }
            if (ijkPlayerManager != null) {
                ijkPlayerManager.setOnNetworkQualityListener(networkQualityListener);
                // The flag is true only when a non-null listener was handed over. Passing null
                // leaves local sampling in charge, and with no listener that sampling does
                // nothing.
                useManagerNetworkCallback = networkQualityListener != null;
                // The local sampler is stopped whenever an Ijk manager is found, so the manager's
                // callback and the local task do not both report.
                stopNetworkSampler();
            }
        }
    }

    /**
     * Types 0 to 4 map to GSYVideoType show types, which is a static setting shared by every
     * player in the process.
     */
    public void setVideoRatio(int type) {
        resolveTypeUI(type);
    }
    private void resolveTypeUI(int resolveType) {
        // A repeated type returns early and causes no relayout. A type outside 0 to 4 is still
        // stored and still runs changeTextureViewShowType, with the show type left as it was.
        if (resolveType == lastVideoRatio) {
            return;
        }
        this.lastVideoRatio = resolveType;
        if (resolveType == 1) {
            //16:9
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
        } else if (resolveType == 2) {
            //4:3
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_4_3);
        } else if (resolveType == 3) {
            //全屏
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        }else if (resolveType == 4) {
            //全屏
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        } else if (resolveType == 0) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();
    }

    /**
     * 只转发当前渲染代的 surface 回调，旧渲染视图的回调被丢弃
     */
    public final class RenderGenerationSurfaceListener implements IGSYSurfaceListener {
        /**
         * Fixed when the render view is created and compared against activeRenderGeneration on
         * every callback.
         */
        public final long generation;

        public RenderGenerationSurfaceListener(long generation) {
            this.generation = generation;
        }

        @Override
        public void onSurfaceAvailable(Surface surface) {
            if (!isCurrentRenderGeneration(generation)) {
                logSurfaceFlow("onSurfaceAvailable_stale_generation", "generation=" + generation
                        + ",active_generation=" + activeRenderGeneration + ",surface=" + surfaceId(surface));
                return;
            }
            TvVideoPlayer.this.onSurfaceAvailable(surface);
        }

        @Override
        public boolean onSurfaceDestroyed(Surface surface) {
            if (!isCurrentRenderGeneration(generation)) {
                logSurfaceFlow("onSurfaceDestroyed_stale_generation", "generation=" + generation
                        + ",active_generation=" + activeRenderGeneration + ",surface=" + surfaceId(surface));
                // A stale destroy returns true without touching player state.
                return true;
            }
            return TvVideoPlayer.this.onSurfaceDestroyed(surface);
        }

        @Override
        public void onSurfaceSizeChanged(Surface surface, int width, int height) {
            // Size and update callbacks from an older generation are dropped without a log line.
            if (!isCurrentRenderGeneration(generation)) {
                return;
            }
            TvVideoPlayer.this.onSurfaceSizeChanged(surface, width, height);
        }

        @Override
        public void onSurfaceUpdated(Surface surface) {
            if (!isCurrentRenderGeneration(generation)) {
                return;
            }
            TvVideoPlayer.this.onSurfaceUpdated(surface);
        }
    }

    @Override
    public void addTextureView() {
        // The pre-increment makes the first generation 1, so 0 can mean that no generation is
        // accepted. The counter only grows, so a view created earlier can never match again.
        long generation = ++renderGenerationSequence;
        activeRenderGeneration = generation;
        mTextureView = new GSYRenderView();
        mTextureView.addView(getContext(), mTextureViewContainer, mRotate,
                new RenderGenerationSurfaceListener(generation), this, mEffectFilter, mMatrixGL, mRenderer, mMode);
        logSurfaceFlow("render_generation_created", "generation=" + generation);
    }

    private boolean isCurrentRenderGeneration(long generation) {
        return shouldAcceptRenderGeneration(generation, activeRenderGeneration);
    }

    /**
     * Example: after clearRenderViewState sets the active generation to 0, a callback tagged 2
     * compares against 0 and is rejected. A generation of 0 is rejected even when the active one
     * is also 0.
     */
    public static boolean shouldAcceptRenderGeneration(long callbackGeneration, long activeGeneration) {
        return callbackGeneration != 0L && callbackGeneration == activeGeneration;
    }

    @Override
    public void prepareVideo() {
        // Exceptions from the listener are swallowed so super.prepareVideo still runs.
        if (onPrepareVideoListener != null) {
            try {
                onPrepareVideoListener.onPrepareVideo();
            } catch (Throwable ignored) {
            }
        }
        super.prepareVideo();
    }

    /**
     * 准备完成，启动进度更新与网络采样
     */
    @Override
    public void onPrepared() {
        // The prepared time is one input to resolveRecentStartAgeMs, which opens the 4 second
        // window of the stale-NORMAL guard.
        lastPreparedCallbackMs = SystemClock.elapsedRealtime();
        localTeardownInProgress = false;
        super.onPrepared();
        // The memory check and the preference keys are read again at every prepare, so a changed
        // key takes effect on the next video.
        progressUpdateIntervalMs = resolveProgressUpdateInterval(getContext());
        // 启动周期性的进度更新任务
        progressHandler.removeCallbacks(progressUpdateTask);
        progressHandler.postDelayed(progressUpdateTask, progressUpdateIntervalMs);
        // Rebinding picks up the player manager that is current after prepare. Local sampling
        // starts only if no manager took the listener.
        bindNetworkListenerToManager();
        startNetworkSamplerIfNeeded();
    }

    @Override
    public void seekTo(long timeMs) {
        // A seek requested while the surface is unusable is dropped, not queued, unlike resume and
        // start.
        if (surfaceInvalid || blockStartUntilSurface || !isSurfaceReady()) {
            LogUtils.dTag(TAG, "seekTo blocked, surface not ready, sid=" + getCurrentSid());
            return;
        }
        super.seekTo(timeMs);
    }

    // 定时任务
    private Runnable progressUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                int current = getCurrentPositionWhenPlaying();
                int duration = getDuration();
                int progress = (duration == 0) ? 0 : (current * 100 / duration); // 计算播放进度百分比
                // Zero positions and zero durations are not reported. setProgressAndTime also
                // needs the PLAYING state and a registered listener.
                if (duration > 0 && current > 0 && current != mCurrentPosition) {
                    setProgressAndTime(progress, 0, current, duration, false);
                }
            }
            progressHandler.postDelayed(this, progressUpdateIntervalMs); // 按刷新间隔继续调度
        }
    };
    private final Runnable networkSampleTask = new Runnable() {
        @Override
        public void run() {
            // Returning without a repost ends the chain; only startNetworkSamplerIfNeeded starts
            // it again.
            if (!networkSamplerRunning || networkQualityListener == null || useManagerNetworkCallback) {
                return;
            }
            long nowMs = SystemClock.elapsedRealtime();
            // Pruning runs before the count is taken, so the reported freeze count covers the last
            // 15 seconds.
            int freezeEventsInWindow = pruneBufferEvents(nowMs);
            long netSpeedBps = getNetSpeed();
            // Example: getNetSpeed returning 256000 gives 256000*8/1024 = 2000. Zero or negative
            // readings report 0.
            long bitrateKbps = netSpeedBps > 0 ? (netSpeedBps * 8) / 1024 : 0;
            networkQualityListener.onNetworkSample(bitrateKbps, freezeEventsInWindow, nowMs);
            networkHandler.postDelayed(this, NETWORK_SAMPLE_INTERVAL_MS);
        }
    };

    private void startNetworkSamplerIfNeeded() {
        // The running flag stops a second chain from being scheduled when playing and buffering
        // states alternate.
        if (networkQualityListener == null || useManagerNetworkCallback || networkSamplerRunning) {
            return;
        }
        networkSamplerRunning = true;
        networkHandler.removeCallbacks(networkSampleTask);
        networkHandler.postDelayed(networkSampleTask, NETWORK_SAMPLE_INTERVAL_MS);
    }

    private void stopNetworkSampler() {
        // The flag is cleared as well as the callback removed, so a task already running returns
        // at its first check.
        networkSamplerRunning = false;
        networkHandler.removeCallbacks(networkSampleTask);
    }
    private void recordBufferEvent() {
        bufferEvents.add(SystemClock.elapsedRealtime());
    }
    private int pruneBufferEvents(long nowMs) {
        // Example: entries at 1000, 10000 and 20000 with now at 26000. The ages 25000 and 16000
        // exceed 15000 and are removed, 6000 stops the loop, and the method returns 1.
        while (!bufferEvents.isEmpty() && nowMs - bufferEvents.get(0) > BUFFER_EVENT_WINDOW_MS) {
            bufferEvents.remove(0);
        }
        return bufferEvents.size();
    }

    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        // Reports go out only while PLAYING and only with a listener. secProgress is passed on as
        // given.
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
    }

    public void setTextAndProgress(int secProgress) {
        setTextAndProgress(secProgress, false);
    }

    public void setTextAndProgress(int secProgress, boolean forceChange) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // A zero duration is replaced by 1 as the divisor to avoid division by zero.
        int progress = position * 100 / ((duration == 0) ? 1 : duration);
        setProgressAndTime(progress, secProgress, position, duration, forceChange);
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener gsyVideoProgressListener) {
        this.mGSYVideoProgressListener = gsyVideoProgressListener;
    }

    /**
     * Public, so callers can set it directly as well as through setGSYVideoProgressListener.
     */
    public GSYVideoProgressListener mGSYVideoProgressListener;

    @Override
    public void onVideoReset() {
        // Uses the same stale-NORMAL guard as onCompletion. A dropped reset leaves the player
        // state untouched.
        if (shouldIgnoreSuspiciousNormalTransition()) {
            logNormalTransitionProbe("normal_transition_guard_drop", "onVideoReset");
            return;
        }
        normalTransitionSource = "onVideoReset";
        try {
            super.onVideoReset();
        } finally {
            normalTransitionSource = "";
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, String thumbUrl, boolean isLooping) {
        // A new source clears the teardown flag so its surface callbacks are handled, and labels
        // any NORMAL transition that super.setUp causes.
        localTeardownInProgress = false;
        normalTransitionSource = "setUp";
        try {
            return super.setUp(url, cacheWithPlay, cachePath, title, thumbUrl, isLooping);
        } finally {
            normalTransitionSource = "";
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean isLooping) {
        // Same handling as the six-argument setUp for the overload without a thumbnail.
        localTeardownInProgress = false;
        normalTransitionSource = "setUp";
        try {
            return super.setUp(url, cacheWithPlay, cachePath, title, isLooping);
        } finally {
            normalTransitionSource = "";
        }
    }

    /**
     * 释放播放器：停止进度与采样任务，清理等待状态后释放所有视频
     */
    @Override
    public void releaseVideos() {
        // The teardown flag is set first so surface callbacks fired during release are ignored. It
        // stays set until setUp, onPrepared, setPlayTag or prepareStartAfterRenderReset clears it.
        localTeardownInProgress = true;
        progressHandler.removeCallbacks(progressUpdateTask);
        // The before-prepare retry count is kept here; startPlayLogic or a successful setDisplay
        // resets it.
        clearBeforePrepareRetry(false);
        clearSurfaceBlockedRecovery(true, true);
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
        stopNetworkSampler();
        // A static call on the manager class that releases the shared player, not just this view's
        // state.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void resetVideos() {
        localTeardownInProgress = true;
        progressHandler.removeCallbacks(progressUpdateTask);
        clearBeforePrepareRetry(false);
        clearSurfaceBlockedRecovery(true, true);
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
        stopNetworkSampler();
        getGSYVideoManager().setListener(null);
        getGSYVideoManager().setLastListener(null);
        getGSYVideoManager().resetMediaPlayer();
    }

    @Override
    public void onVideoResume(boolean seek) {
        // mPauseBeforePrepared is cleared first because a deferred resume in onSurfaceAvailable is
        // refused while it is set.
        mPauseBeforePrepared = false;
        if (surfaceInvalid || blockStartUntilSurface || !isSurfaceReady()) {
            // The explicit flag lets this resume still run if the view is in PAUSE when the
            // surface returns.
            pendingResumeAfterSurface = true;
            pendingExplicitResumeAfterSurface = true;
            pendingResumeSeek = seek;
            LogUtils.dTag(TAG, "onVideoResume blocked, wait surface ready, seek=" + seek
                    + ", sid=" + getCurrentSid());
            return;
        }
        // Flags are cleared on the direct path so a later surface callback does not resume a
        // second time.
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
        logSurfaceFlow("onVideoResume_exec", "seek=" + seek);
        super.onVideoResume(seek);
    }

    @Override
    public void onVideoPause() {
        // Pausing cancels pending start and resume so a returning surface does not restart
        // playback. The recovery task is cancelled but its count is kept.
        pendingStartPlay = false;
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
        clearSurfaceBlockedRecovery(false, false);
        super.onVideoPause();
    }

    @Override
    public void startPlayLogic() {
        // The progress chain stops here and is restarted by onPrepared.
        progressHandler.removeCallbacks(progressUpdateTask);
        // A fresh start gets the full budget of before-prepare retries.
        clearBeforePrepareRetry(true);
        // The count is not reset here. When the recovery task reruns startPlayLogic while the
        // surface is still blocked, scheduleSurfaceBlockedRecovery sees the limit reached and does
        // not loop.
        clearSurfaceBlockedRecovery(false, false);
        // Drops render references left over from a removed view before the surface checks below
        // read them.
        syncRenderStateForStart();
        LogUtils.i(TAG, "auto_next_trace startPlayLogic sid=" + getCurrentSid()
                + ", state=" + mCurrentState
                + ", delayPrepare=" + GSYVideoManager.DelayPrepare
                + ", textureNull=" + (mTextureView == null)
                + ", surfaceReady=" + isSurfaceReady()
                + ", pendingStart=" + pendingStartPlay
                + ", blockStartUntilSurface=" + blockStartUntilSurface);
        logSurfaceFlow("startPlayLogic_enter", null);
        String sid = getCurrentSid();
        // Checks run in order: invalid surface, blocked start, then, in DelayPrepare mode, missing
        // render view and surface not ready. Each blocked branch sets pendingStartPlay and
        // schedules one recovery attempt.
        if (surfaceInvalid) {
            LogUtils.dTag(TAG, "startPlayLogic blocked, surface invalid, sid=" + sid);
            pendingStartPlay = true;
            scheduleSurfaceBlockedRecovery("surface_invalid");
            return;
        }
        if (blockStartUntilSurface) {
            LogUtils.dTag(TAG, "startPlayLogic blocked, waiting for surface ready, sid=" + sid);
            pendingStartPlay = true;
            scheduleSurfaceBlockedRecovery("wait_surface_ready");
            return;
        }
        if (GSYVideoManager.DelayPrepare) {
            if (mTextureView == null) {
                LogUtils.dTag(TAG, "startPlayLogic, mTextureView == null, sid=" + sid);
                pendingStartPlay = true;
                // The new render view gets a new generation. Its surface callback reaches
                // onSurfaceAvailable, which sees pendingStartPlay and runs startPlayLogic again.
                addTextureView();
                logSurfaceFlow("startPlayLogic_addTextureView", null);
                scheduleSurfaceBlockedRecovery("texture_missing");
                return;
            } else if (!isSurfaceReady()) {
                LogUtils.dTag(TAG, "startPlayLogic, wait surface ready. surface=" + mSurface
                        + " valid=" + (mSurface != null && mSurface.isValid()));
                pendingStartPlay = true;
                scheduleSurfaceBlockedRecovery("surface_not_ready");
                return;
            } else {
                LogUtils.dTag(TAG, "startPlayLogic, surface ready, sid=" + sid);
                pendingStartPlay = false;
                // The recovery count resets once a start gets through; pendingStartPlay was
                // already cleared on the line above.
                clearSurfaceBlockedRecovery(true, false);
                logSurfaceFlow("startPlayLogic_prepare", "source=delay_prepare");
                prepareVideo();
            }
        } else {
            // Without DelayPrepare, prepare starts whatever state the surface is in.
            LogUtils.dTag(TAG, "startPlayLogic, DelayPrepare false, sid=" + sid);
            pendingStartPlay = false;
            clearSurfaceBlockedRecovery(true, false);
            logSurfaceFlow("startPlayLogic_prepare", "source=normal");
            prepareVideo();
        }
        // Reached only after prepareVideo; each blocked branch returns before binding.
        bindNetworkListenerToManager();
    }

    /**
     * With resetCount false the retry count carries over. Release, reset and surface destroy use
     * that form.
     */
    private void clearBeforePrepareRetry(boolean resetCount) {
        beforePrepareRetryPending = false;
        progressHandler.removeCallbacks(beforePrepareRetryTask);
        if (resetCount) {
            beforePrepareRetryCount = 0;
        }
    }

    private boolean tryApplyBeforePrepareDisplay(String source) {
        // A retry does not need a separate validity flag because isValid is read afresh from
        // mSurface on each attempt.
        boolean hasSurface = mSurface != null;
        boolean surfaceValid = hasSurface && mSurface.isValid();
        if (!shouldSetDisplayBeforePrepare(hasSurface, surfaceValid, surfaceInvalid, blockStartUntilSurface)) {
            return false;
        }
        // Success cancels any queued retry and resets the count before the surface is handed to
        // setDisplay.
        clearBeforePrepareRetry(true);
        logSurfaceFlow(source, "surface=" + surfaceId(mSurface));
        setDisplay(mSurface);
        return true;
    }

    @Override
    public void beforePrepare() {
        if (GSYVideoManager.DelayPrepare) {
            if (tryApplyBeforePrepareDisplay("beforePrepare_setDisplay")) {
                return;
            }
            scheduleBeforePrepareRetry("beforePrepare_surface_not_ready");
        }
    }

    /**
     * All four must hold: a surface exists, it is valid, and neither block flag is set.
     */
    private static boolean shouldSetDisplayBeforePrepare(boolean hasSurface, boolean surfaceValid,
                                                         boolean surfaceInvalid, boolean blockStartUntilSurface) {
        return hasSurface && surfaceValid && !surfaceInvalid && !blockStartUntilSurface;
    }

    /**
     * Example: with the surface not ready, count 0 schedules and becomes 1, count 1 schedules and
     * becomes 2, and count 2 is skipped. That gives at most two retries, each 80 ms after the
     * previous failure.
     */
    private static boolean shouldRetryBeforePrepareDisplay(boolean hasSurface, boolean surfaceValid,
                                                           boolean surfaceInvalid, boolean blockStartUntilSurface,
                                                           int retryCount) {
        return !shouldSetDisplayBeforePrepare(hasSurface, surfaceValid, surfaceInvalid, blockStartUntilSurface)
                && retryCount < BEFORE_PREPARE_MAX_RETRY_COUNT;
    }

    private void scheduleBeforePrepareRetry(String reason) {
        boolean hasSurface = mSurface != null;
        boolean surfaceValid = hasSurface && mSurface.isValid();
        if (!shouldRetryBeforePrepareDisplay(hasSurface, surfaceValid,
                surfaceInvalid, blockStartUntilSurface, beforePrepareRetryCount)) {
            logSurfaceFlow("beforePrepare_retry_skip", reason + ", retryCount=" + beforePrepareRetryCount);
            return;
        }
        // The limit check comes before the pending check, so a skip caused by the limit is logged
        // even when a retry is already queued.
        if (beforePrepareRetryPending) {
            return;
        }
        beforePrepareRetryPending = true;
        beforePrepareRetryCount++;
        progressHandler.removeCallbacks(beforePrepareRetryTask);
        progressHandler.postDelayed(beforePrepareRetryTask, BEFORE_PREPARE_RETRY_DELAY_MS);
        logSurfaceFlow("beforePrepare_retry_schedule", reason + ", retryCount=" + beforePrepareRetryCount);
    }

    private void clearSurfaceBlockedRecovery(boolean resetCount, boolean clearPendingStart) {
        // Bumping the generation makes a recovery task that still runs compare unequal and skip,
        // on top of removing it from the queue.
        surfaceRecoveryGeneration++;
        surfaceBlockedRecoveryPending = false;
        progressHandler.removeCallbacks(surfaceBlockedRecoveryTask);
        if (resetCount) {
            surfaceBlockedRecoveryCount = 0;
        }
        if (clearPendingStart) {
            pendingStartPlay = false;
        }
    }

    private void scheduleSurfaceBlockedRecovery(String reason) {
        // With a maximum of 1, at most one recovery runs between count resets. A valid surface, a
        // successful start, setPlayTag and the teardown paths reset the count.
        if (surfaceBlockedRecoveryCount >= SURFACE_BLOCK_RECOVERY_MAX_COUNT) {
            LogUtils.i(TAG, "auto_next_trace surfaceRecover skipped reason=limit_before_schedule, trigger=" + reason
                    + ", retryCount=" + surfaceBlockedRecoveryCount);
            logSurfaceFlow("surface_block_recover_skip", reason + ", retryCount=" + surfaceBlockedRecoveryCount);
            return;
        }
        if (surfaceBlockedRecoveryPending) {
            LogUtils.i(TAG, "auto_next_trace surfaceRecover skipped reason=already_pending, trigger=" + reason
                    + ", retryCount=" + surfaceBlockedRecoveryCount);
            return;
        }
        surfaceBlockedRecoveryPending = true;
        // The task stores the generation it was scheduled under so it can detect a later clear.
        surfaceBlockedRecoveryTaskGeneration = surfaceRecoveryGeneration;
        progressHandler.removeCallbacks(surfaceBlockedRecoveryTask);
        progressHandler.postDelayed(surfaceBlockedRecoveryTask, SURFACE_BLOCK_RECOVERY_DELAY_MS);
        LogUtils.i(TAG, "auto_next_trace surfaceRecover scheduled trigger=" + reason
                + ", retryCount=" + (surfaceBlockedRecoveryCount + 1));
        logSurfaceFlow("surface_block_recover_schedule", reason
                + ", retryCount=" + (surfaceBlockedRecoveryCount + 1));
    }

    private static boolean shouldRecoverBlockedSurfaceStart(boolean pendingStartPlay, boolean surfaceInvalid,
                                                            boolean blockStartUntilSurface, boolean surfaceReady) {
        // Recovery is needed only while a start is pending and the surface is still invalid,
        // blocked or not ready.
        return pendingStartPlay && (surfaceInvalid || blockStartUntilSurface || !surfaceReady);
    }

    private static boolean isStaleSurfaceCallback(Surface callbackSurface, Surface currentSurface) {
        // A null on either side is treated as the current surface. Only two distinct non-null
        // surfaces count as stale.
        return shouldIgnoreStaleSurface(callbackSurface != null, currentSurface != null,
                callbackSurface == currentSurface);
    }

    private static boolean shouldIgnoreStaleSurface(boolean hasCallbackSurface, boolean hasCurrentSurface,
                                                    boolean sameSurface) {
        return hasCallbackSurface && hasCurrentSurface && !sameSurface;
    }

    private void syncRenderStateForStart() {
        // An empty container while texture or surface references remain means those references
        // belong to a view that was removed. Clearing them and the block flags lets the start take
        // the missing-render-view path and build a new one.
        int childCount = mTextureViewContainer == null ? 0 : mTextureViewContainer.getChildCount();
        if (shouldClearRenderStateForStart(mTextureView != null, mSurface != null, mSurfaceReady, childCount)) {
            LogUtils.dTag(TAG, "clear stale render state before start, sid=" + getCurrentSid()
                    + ", childCount=" + childCount);
            clearRenderViewState();
            surfaceInvalid = false;
            blockStartUntilSurface = false;
        }
    }

    private static boolean shouldClearRenderStateForStart(boolean hasTextureView, boolean hasSurface,
                                                          boolean surfaceReady, int captureChildCount) {
        // Example: childCount 0 with surfaceReady true returns true. childCount 1 returns false
        // whatever the other flags are.
        return captureChildCount == 0 && (hasTextureView || hasSurface || surfaceReady);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        // Surfaces that appear during release, detach or fallback are ignored until one of the
        // calls that clear the teardown flag runs.
        if (localTeardownInProgress) {
            logSurfaceFlow("onSurfaceAvailable_teardown_ignored", "surface=" + surfaceId(surface));
            return;
        }
        // An invalid surface is not passed to super. A pending start gets one recovery attempt
        // scheduled instead of waiting for another callback.
        if (surface == null || !surface.isValid()) {
            logSurfaceFlow("onSurfaceAvailable_invalid_ignored", "surface=" + surfaceId(surface));
            if (pendingStartPlay) {
                scheduleSurfaceBlockedRecovery("invalid_surface_callback");
            }
            return;
        }
        // super runs before the checks below, which read isSurfaceReady() and
        // mPauseBeforePrepared.
        super.onSurfaceAvailable(surface);
        surfaceInvalid = false;
        // A new valid surface resets both retry budgets and cancels any queued retry or recovery.
        clearBeforePrepareRetry(true);
        clearSurfaceBlockedRecovery(true, false);
        recordSurfaceEvent("available", surface);
        LogUtils.i(TAG, "auto_next_trace surfaceAvailable sid=" + getCurrentSid()
                + ", valid=" + surface.isValid()
                + ", pendingStart=" + pendingStartPlay
                + ", pendingResume=" + pendingResumeAfterSurface
                + ", blockStartUntilSurface=" + blockStartUntilSurface);
        logSurfaceFlow("onSurfaceAvailable", "surface=" + surfaceId(surface));
        LogUtils.dTag(TAG, "onSurfaceAvailable, DelayPrepare:" + GSYVideoManager.DelayPrepare
                + " pendingStartPlay=" + pendingStartPlay + " surface=" + surface + " valid=" + surface.isValid());
        if (blockStartUntilSurface) {
            blockStartUntilSurface = false;
        }
        // A pending start takes priority over a pending resume. The resume flags are cleared
        // because startPlayLogic starts over from the beginning.
        if (shouldStartPendingBeforeResume(pendingStartPlay, isSurfaceReady(), mPauseBeforePrepared, mCurrentState)) {
            pendingStartPlay = false;
            pendingResumeAfterSurface = false;
            pendingExplicitResumeAfterSurface = false;
            pendingResumeSeek = false;
            logSurfaceFlow("onSurfaceAvailable_startPending", "drop_stale_resume=true");
            startPlayLogic();
            return;
        }
        // super.onVideoResume is called directly so this class's surface gate does not run again,
        // since the flags were just cleared.
        if (shouldResumeWhenSurfaceAvailable(pendingResumeAfterSurface, pendingExplicitResumeAfterSurface,
                mCurrentState, mPauseBeforePrepared, isSurfaceReady())) {
            boolean resumeSeek = pendingResumeSeek;
            pendingResumeAfterSurface = false;
            pendingExplicitResumeAfterSurface = false;
            pendingResumeSeek = false;
            LogUtils.dTag(TAG, "onSurfaceAvailable resume pending playback, seek=" + resumeSeek);
            logSurfaceFlow("onSurfaceAvailable_resumePending", "seek=" + resumeSeek);
            super.onVideoResume(resumeSeek);
            return;
        }
        // The resume was not allowed here: the view is paused without an explicit resume,
        // completed, in error, or paused before prepare. It is dropped so a later surface does not
        // fire it.
        if (pendingResumeAfterSurface) {
            pendingResumeAfterSurface = false;
            pendingExplicitResumeAfterSurface = false;
            pendingResumeSeek = false;
            logSurfaceFlow("onSurfaceAvailable_resumePending_drop", "reason=state_changed_or_user_pause");
        }
        if (GSYVideoManager.DelayPrepare) {
            LogUtils.dTag(TAG, "onSurfaceAvailable idle, wait explicit start/resume, state=" + mCurrentState);
            logSurfaceFlow("onSurfaceAvailable_idle", "reason=no_pending_start_or_resume");
        }
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        logSurfaceFlow("onSurfaceDestroyed", "surface=" + surfaceId(surface));
        // Teardown destroys return true without changing flags or calling super.
        if (localTeardownInProgress) {
            logSurfaceFlow("onSurfaceDestroyed_teardown_ignored", "surface=" + surfaceId(surface));
            return true;
        }
        // A destroy for a surface other than the current one is ignored so it cannot block the
        // live surface.
        if (isStaleSurfaceCallback(surface, mSurface)) {
            logSurfaceFlow("onSurfaceDestroyed_stale", "ignored_current_surface=" + surfaceId(mSurface));
            return true;
        }
        clearBeforePrepareRetry(false);
        clearSurfaceBlockedRecovery(false, false);
        recordSurfaceEvent("destroyed", surface);
        // Active states (playing, buffering, preparing, prepared) need preserving, and so does
        // PAUSE when an explicit resume is waiting.
        boolean shouldResume = shouldResumeAfterSurfaceDestroyed(mCurrentState)
                || (pendingExplicitResumeAfterSurface && mCurrentState == CURRENT_STATE_PAUSE);
        boolean hadPending = pendingStartPlay;
        // The teardown case returned above, so localTeardownInProgress is false here and the
        // outcome rests on shouldResume or hadPending.
        if (!shouldBlockAfterSurfaceDestroyed(localTeardownInProgress, shouldResume || hadPending)) {
            // Nothing to preserve, so every pending and block flag is cleared before super handles
            // the destroy.
            pendingStartPlay = false;
            pendingResumeAfterSurface = false;
            pendingExplicitResumeAfterSurface = false;
            pendingResumeSeek = false;
            blockStartUntilSurface = false;
            surfaceInvalid = false;
            logSurfaceFlow("onSurfaceDestroyed_idle", "localTeardown=" + localTeardownInProgress
                    + ", shouldResume=" + shouldResume);
            return super.onSurfaceDestroyed(surface);
        }
        surfaceInvalid = true;
        blockStartUntilSurface = true;
        // 准备中或已准备时，等 surface 就绪后重新开始播放；否则恢复播放
        if (hadPending || mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == 8) {
            pendingStartPlay = true;
        } else {
            pendingStartPlay = false;
            pendingResumeAfterSurface = true;
            if (!pendingExplicitResumeAfterSurface) {
                pendingResumeSeek = false;
            }
        }
        LogUtils.dTag(TAG, "onSurfaceDestroyed, block start until surface ready, state=" + mCurrentState
                + " pendingStartPlay=" + pendingStartPlay + " pendingResumeAfterSurface=" + pendingResumeAfterSurface);
        return super.onSurfaceDestroyed(surface);
    }

    private static boolean shouldResumeAfterSurfaceDestroyed(int currentState) {
        // Example: state 3 (buffering) or 8 (prepared) returns true. NORMAL, PAUSE, AUTO_COMPLETE
        // and ERROR return false.
        return currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_PAUSE
                && currentState != CURRENT_STATE_AUTO_COMPLETE
                && currentState != CURRENT_STATE_ERROR;
    }

    public static boolean shouldResumeWhenSurfaceAvailable(boolean pendingResumeAfterSurface,
                                                           boolean pendingExplicitResumeAfterSurface,
                                                           int currentState,
                                                           boolean pauseBeforePrepared,
                                                           boolean surfaceReady) {
        // A pending resume runs only with a ready surface and no pause-before-prepared, in an
        // active state or in PAUSE backed by an explicit resume.
        return pendingResumeAfterSurface
                && surfaceReady
                && !pauseBeforePrepared
                && (shouldResumeAfterSurfaceDestroyed(currentState)
                || (pendingExplicitResumeAfterSurface && currentState == CURRENT_STATE_PAUSE));
    }

    private static boolean shouldBlockAfterSurfaceDestroyed(boolean localTeardownInProgress,
                                                            boolean shouldResumeOrPendingStart) {
        // Blocking needs no teardown and something to preserve, either a resume or a pending
        // start.
        return !localTeardownInProgress && shouldResumeOrPendingStart;
    }

    public static boolean shouldStartPendingBeforeResume(boolean pendingStartPlay,
                                                         boolean surfaceReady,
                                                         boolean pauseBeforePrepared,
                                                         int currentState) {
        // NORMAL and preparing states may restart. Pause, completion and error do not, so the
        // user's pause and the terminal states hold.
        return pendingStartPlay
                && surfaceReady
                && !pauseBeforePrepared
                && currentState != CURRENT_STATE_PAUSE
                && currentState != CURRENT_STATE_AUTO_COMPLETE
                && currentState != CURRENT_STATE_ERROR;
    }

    public static boolean shouldWaitForSurfaceBeforeStart(boolean delayPrepare,
                                                          boolean surfaceInvalid,
                                                          boolean blockStartUntilSurface,
                                                          boolean surfaceReady) {
        // Without DelayPrepare, startAfterPrepared never waits for the surface.
        return delayPrepare && (surfaceInvalid || blockStartUntilSurface || !surfaceReady);
    }

    public boolean isSurfaceReadyForDiagnostics() {
        return isSurfaceReady();
    }

    public boolean isSurfaceStartBlocked() {
        // True while a start is pending and the surface is still unusable, the same test the
        // recovery task uses.
        return shouldRecoverBlockedSurfaceStart(pendingStartPlay, surfaceInvalid, blockStartUntilSurface, isSurfaceReady());
    }

    public boolean isPlaying() {
        return getGSYVideoManager().isPlaying();
    }

    public boolean isPausedForStartup() {
        // Either kind of pause counts: a pause requested before prepare finished, or the PAUSE
        // state.
        return mPauseBeforePrepared || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public boolean prepareForInPlaceRetry() {
        return prepareForInPlaceRetry("unspecified");
    }

    public boolean prepareForInPlaceRetry(String trigger) {
        // The retry is accepted when the manager's listener is this view, or when no listener is
        // set and the manager's tag equals this view's tag.
        GSYVideoViewBridge gsyVideoManager = getGSYVideoManager();
        GSYMediaPlayerListener currentListener = gsyVideoManager.listener();
        boolean listenerOwnedByThisPlayer = shouldDetachManagerListenerForInPlaceRetry(currentListener, this);
        // TextUtils.equals returns true when both tags are null.
        boolean alreadyDetached = currentListener == null && TextUtils.equals(gsyVideoManager.getPlayTag(), getPlayTag());
        LogUtils.iTag(TAG, "player_recovery_prepare|reason="
                + (TextUtils.isEmpty(trigger) ? "unspecified" : trigger)
                + "|sid=" + getCurrentSid()
                + "|state=" + mCurrentState
                + "|position_ms=" + getCurrentPositionWhenPlaying()
                + "|surface=" + surfaceId(mSurface)
                + "|surface_ready=" + isSurfaceReady()
                + "|texture_null=" + (mTextureView == null)
                + "|listener_matches=" + listenerOwnedByThisPlayer
                + "|already_detached=" + alreadyDetached);
        // A rejection returns false and leaves all state untouched.
        if (!listenerOwnedByThisPlayer && !alreadyDetached) {
            logSurfaceFlow("in_place_retry_rejected", "reason=listener_changed,trigger="
                    + (TextUtils.isEmpty(trigger) ? "unspecified" : trigger));
            return false;
        }
        // The listener is detached so the manager no longer holds this view, then the pending
        // start and resume flags and both retry budgets are cleared.
        gsyVideoManager.setListener(null);
        clearBeforePrepareRetry(true);
        clearSurfaceBlockedRecovery(true, true);
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
        logSurfaceFlow("in_place_retry_prepare", "detach_current_listener=true,already_detached="
                + (alreadyDetached ? "true" : "false"));
        LogUtils.iTag(TAG, "player_recovery_prepare_result|result=accepted|reason="
                + (TextUtils.isEmpty(trigger) ? "unspecified" : trigger)
                + "|sid=" + getCurrentSid()
                + "|position_ms=" + getCurrentPositionWhenPlaying()
                + "|surface=" + surfaceId(mSurface)
                + "|surface_ready=" + isSurfaceReady());
        return true;
    }

    private static boolean shouldDetachManagerListenerForInPlaceRetry(Object currentListener,
                                                                       Object currentPlayer) {
        // Compares identity, not equals, so only this exact view counts as the owner.
        return currentListener != null && currentListener == currentPlayer;
    }

    public void prepareForPlaybackStart(String reason) {
        GSYVideoViewBridge gsyVideoManager = getGSYVideoManager();
        // Unlike the in-place retry, any listener is cleared without an ownership check.
        if (gsyVideoManager.listener() != null) {
            gsyVideoManager.setListener(null);
            logSurfaceFlow("playback_start_listener_cleared",
                    "reason=" + (TextUtils.isEmpty(reason) ? "unspecified" : reason));
        }
        clearBeforePrepareRetry(true);
        clearSurfaceBlockedRecovery(true, true);
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
    }

    @Override
    public void clearRenderViewState() {
        // The active generation is zeroed before super clears the view, so callbacks from the
        // cleared view are rejected.
        activeRenderGeneration = 0;
        super.clearRenderViewState();
    }

    public void clearTransientPlaybackStateForDetach() {
        // A snapshot is taken before clearing so the log line appears only when something was
        // actually cleared.
        boolean hadTransientState = hasTransientPlaybackState(
                pendingStartPlay, pendingResumeAfterSurface, pendingResumeSeek,
                blockStartUntilSurface, surfaceInvalid, beforePrepareRetryPending,
                mTextureView != null, mSurface != null, mSurfaceReady);
        // The teardown flag stays set after this method; setUp, onPrepared, setPlayTag or
        // prepareStartAfterRenderReset clears it.
        localTeardownInProgress = true;
        progressHandler.removeCallbacks(progressUpdateTask);
        clearBeforePrepareRetry(true);
        clearSurfaceBlockedRecovery(true, true);
        stopNetworkSampler();
        clearRenderViewContainerAndState();
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
        blockStartUntilSurface = false;
        surfaceInvalid = false;
        surfaceEventCount = 0;
        lastSurfaceEventMs = 0;
        // The manager binding flag is reset so the next bindNetworkListenerToManager decides
        // afresh.
        useManagerNetworkCallback = false;
        lastPreparedCallbackMs = 0L;
        lastStartAfterPreparedRequestMs = 0L;
        lastSafeStartAttemptMs = 0L;
        normalTransitionSource = "";
        if (hadTransientState) {
            logSurfaceFlow("clearTransientPlaybackStateForDetach", null);
        }
    }

    private static boolean hasTransientPlaybackState(boolean pendingStartPlay,
                                                     boolean pendingResumeAfterSurface,
                                                     boolean pendingResumeSeek,
                                                     boolean blockStartUntilSurface,
                                                     boolean surfaceInvalid,
                                                     boolean beforePrepareRetryPending,
                                                     boolean hasTextureView,
                                                     boolean hasSurface,
                                                     boolean surfaceReady) {
        return pendingStartPlay
                || pendingResumeAfterSurface
                || pendingResumeSeek
                || blockStartUntilSurface
                || surfaceInvalid
                || beforePrepareRetryPending
                || hasTextureView
                || hasSurface
                || surfaceReady;
    }

    public void prepareForRenderFallback() {
        // Clears the render view and pending flags but makes no player-manager call, so the engine
        // itself is left as it is. The teardown flag stays set until prepareStartAfterRenderReset.
        localTeardownInProgress = true;
        progressHandler.removeCallbacks(progressUpdateTask);
        clearBeforePrepareRetry(false);
        clearSurfaceBlockedRecovery(true, true);
        stopNetworkSampler();
        pendingResumeAfterSurface = false;
        pendingExplicitResumeAfterSurface = false;
        pendingResumeSeek = false;
        blockStartUntilSurface = false;
        surfaceInvalid = false;
        clearRenderViewContainerAndState();
        logSurfaceFlow("render_fallback_view_cleared", "engine_reset_deferred_to_prepare");
    }

    public void prepareStartAfterRenderReset() {
        // Clearing the teardown flag lets surface callbacks from the rebuilt render view be
        // processed, so this must run after prepareForRenderFallback and before the next start.
        localTeardownInProgress = false;
        logSurfaceFlow("render_reset_ready_for_start", null);
    }

    public void safeStart(){
        // The attempt time is recorded even when blocked, so it still opens the stale-NORMAL guard
        // window.
        lastSafeStartAttemptMs = SystemClock.elapsedRealtime();
        if (surfaceInvalid || blockStartUntilSurface || !isSurfaceReady()) {
            LogUtils.dTag(TAG, "safeStart blocked, surface not ready, sid=" + getCurrentSid());
            // No explicit flag is set, so when the surface returns the resume runs only in active
            // states, not in PAUSE.
            pendingResumeAfterSurface = true;
            pendingResumeSeek = false;
            return;
        }
        logSurfaceFlow("safeStart_exec", null);
        // Calls the manager's start directly rather than going through super.onVideoResume.
        getGSYVideoManager().start();
    }
    @Override
    public void startAfterPrepared() {
        // The request time feeds the stale-NORMAL guard even when the start is deferred.
        lastStartAfterPreparedRequestMs = SystemClock.elapsedRealtime();
        if (shouldWaitForSurfaceBeforeStart(GSYVideoManager.DelayPrepare, surfaceInvalid, blockStartUntilSurface, isSurfaceReady())) {
            LogUtils.dTag(TAG, "startAfterPrepared blocked, surface not ready, sid=" + getCurrentSid());
            // The deferred start becomes a pending resume, since the media is already prepared.
            pendingResumeAfterSurface = true;
            pendingResumeSeek = false;
            return;
        }
        // Once allowed, the start clears the block flags and resets the recovery count before
        // calling super.
        pendingStartPlay = false;
        blockStartUntilSurface = false;
        surfaceInvalid = false;
        clearSurfaceBlockedRecovery(true, false);
        logSurfaceFlow("startAfterPrepared_exec", null);
        super.startAfterPrepared();
    }

    private long resolveProgressUpdateInterval(Context context) {
        // Example: a device below 1 GB with neither key stored gets 2000 ms. Either key stored as
        // false, a larger device, or a null context gives 1000 ms.
        if (context == null) {
            return PROGRESS_UPDATE_INTERVAL_MS;
        }
        if (!DevicesInfoUtils.isMemoryBelow1G(context.getApplicationContext())) {
            return PROGRESS_UPDATE_INTERVAL_MS;
        }
        if (!SpUtils.INSTANCE.getBooleanCompat(KEY_LOWMEM_OPT_ENABLE, true)) {
            return PROGRESS_UPDATE_INTERVAL_MS;
        }
        if (!SpUtils.INSTANCE.getBooleanCompat(KEY_LOWMEM_UI_REFRESH_SLOW_ENABLE, true)) {
            return PROGRESS_UPDATE_INTERVAL_MS;
        }
        return PROGRESS_UPDATE_INTERVAL_LOW_MEM_MS;
    }

    private void recordSurfaceEvent(String event, Surface surface) {
        long now = SystemClock.elapsedRealtime();
        // Example: events at 1000, 2500 and 4000 ms count 1, 2 and 3, so the third logs and the
        // count goes back to 0. A gap over 5000 ms resets the count before the increment.
        if (now - lastSurfaceEventMs > SURFACE_JITTER_WINDOW_MS) {
            surfaceEventCount = 0;
        }
        surfaceEventCount++;
        // deltaMs is -1 for the first event, while lastSurfaceEventMs is still 0.
        long deltaMs = lastSurfaceEventMs == 0L ? -1L : (now - lastSurfaceEventMs);
        lastSurfaceEventMs = now;
        if (surfaceEventCount >= SURFACE_JITTER_THRESHOLD) {
            LogUtils.dTag(TAG, "surface_jitter_detected count=" + surfaceEventCount
                    + " windowMs=" + SURFACE_JITTER_WINDOW_MS
                    + " last=" + event
                    + " deltaMs=" + deltaMs
                    + " state=" + mCurrentState
                    + " pendingStartPlay=" + pendingStartPlay
                    + " blockStartUntilSurface=" + blockStartUntilSurface
                    + " surfaceValid=" + (surface != null && surface.isValid()));
            if (Debuger.shouldLogPlayDiag()) {
                Debuger.printfLog("PLAY_DIAG",
                        "event=surface_jitter"
                                + "|ts=" + System.currentTimeMillis()
                                + "|count=" + surfaceEventCount
                                + "|delta_ms=" + deltaMs
                                + "|state=" + mCurrentState
                                + "|pending=" + pendingStartPlay
                                + "|blocked=" + blockStartUntilSurface
                                + "|surface_valid=" + (surface != null && surface.isValid()));
            }
            surfaceEventCount = 0;
        }
    }

    /**
     * At most two before-prepare retries, 80 ms apart.
     */
    private static final int BEFORE_PREPARE_MAX_RETRY_COUNT = 2;
    private static final long BEFORE_PREPARE_RETRY_DELAY_MS = 80;
    private int beforePrepareRetryCount = 0;
    private boolean beforePrepareRetryPending = false;

    /**
     * One recovery attempt per count reset, 200 ms after a blocked start; the NORMAL guard looks
     * back 4 seconds.
     */
    private static final int SURFACE_BLOCK_RECOVERY_MAX_COUNT = 1;
    private static final long SURFACE_BLOCK_RECOVERY_DELAY_MS = 200;
    private static final long STALE_NORMAL_GUARD_WINDOW_MS = 4000L;
    private int surfaceBlockedRecoveryCount = 0;
    private boolean surfaceBlockedRecoveryPending = false;
    /**
     * The live generation starts at 0 and a scheduled task's copy at -1, so they differ until a
     * task is scheduled.
     */
    private long surfaceRecoveryGeneration = 0L;
    private long surfaceBlockedRecoveryTaskGeneration = -1L;
    /**
     * Zero means no start activity yet; resolveRecentStartAgeMs then returns -1 and the guard
     * stays off.
     */
    private long lastPreparedCallbackMs = 0L;
    private long lastStartAfterPreparedRequestMs = 0L;
    private long lastSafeStartAttemptMs = 0L;
    private boolean localTeardownInProgress = false;
    /**
     * Sequence source for addTextureView and the generation callbacks must match; 0 in the active
     * field rejects every callback.
     */
    private long renderGenerationSequence = 0L;
    private long activeRenderGeneration = 0L;
    /**
     * Empty outside the guarded calls; logNormalTransitionIfNeeded shows an empty label as
     * unknown.
     */
    private String normalTransitionSource = "";

    private String getCurrentSid() {
        // A null or empty tag is logged as "-".
        String tag = getPlayTag();
        return tag == null || tag.isEmpty() ? "-" : tag;
    }

    private long resolveRecentStartAgeMs(long nowMs) {
        // The latest of the three timestamps counts. Example: prepared at 10000, safeStart at
        // 12000 and now 13500 give 1500. The clamp keeps the age from going negative.
        long lastStartActivityMs = Math.max(
                lastPreparedCallbackMs,
                Math.max(lastStartAfterPreparedRequestMs, lastSafeStartAttemptMs));
        if (lastStartActivityMs <= 0L) {
            return -1L;
        }
        return Math.max(0L, nowMs - lastStartActivityMs);
    }

    private static boolean shouldIgnoreStaleNormalTransition(boolean localTeardownInProgress,
                                                             boolean hadPlay,
                                                             int currentState,
                                                             boolean recentStart) {
        // Example: within 4 seconds of a start, with no playback yet and the state preparing,
        // prepared or paused, a NORMAL transition is ignored. During teardown it is accepted.
        return !localTeardownInProgress
                && !hadPlay
                && recentStart
                && (currentState == CURRENT_STATE_PREPAREING
                || currentState == 8
                || currentState == CURRENT_STATE_PAUSE);
    }

    private boolean shouldIgnoreSuspiciousNormalTransition() {
        long nowMs = SystemClock.elapsedRealtime();
        long recentStartAgeMs = resolveRecentStartAgeMs(nowMs);
        // The window is inclusive: an age of 4000 ms counts as recent and 4001 does not.
        boolean recentStart = recentStartAgeMs >= 0L && recentStartAgeMs <= STALE_NORMAL_GUARD_WINDOW_MS;
        return shouldIgnoreStaleNormalTransition(localTeardownInProgress, mHadPlay, mCurrentState, recentStart);
    }

    private void logNormalTransitionIfNeeded(int prevState) {
        // Entering NORMAL from NORMAL is not logged.
        if (prevState == CURRENT_STATE_NORMAL) {
            return;
        }
        String source = normalTransitionSource == null || normalTransitionSource.isEmpty()
                ? "unknown" : normalTransitionSource;
        logNormalTransitionProbe("normal_transition_commit", source);
    }

    private void logNormalTransitionProbe(String event, String source) {
        long nowMs = SystemClock.elapsedRealtime();
        long recentStartAgeMs = resolveRecentStartAgeMs(nowMs);
        // Logs the state before the transition, since setStateAndUi calls this before overwriting
        // mCurrentState.
        logSurfaceFlow(event, "source=" + source
                + ", prevState=" + mCurrentState
                + ", hadPlay=" + mHadPlay
                + ", hadPrepared=" + mHadPrepared
                + ", localTeardown=" + localTeardownInProgress
                + ", recentStartAgeMs=" + recentStartAgeMs);
        if (Debuger.shouldLogPlayDiag()) {
            Debuger.printfLog("PLAY_DIAG",
                    "event=" + event
                            + "|sid=" + getCurrentSid()
                            + "|source=" + source
                            + "|prev_state=" + mCurrentState
                            + "|had_play=" + mHadPlay
                            + "|had_prepared=" + mHadPrepared
                            + "|local_teardown=" + localTeardownInProgress
                            + "|recent_start_age_ms=" + recentStartAgeMs
                            + "|surface_ready=" + isSurfaceReady()
                            + "|surface_invalid=" + surfaceInvalid
                            + "|blocked=" + blockStartUntilSurface);
        }
    }

    private String surfaceId(Surface surface) {
        if (surface == null) {
            return "null";
        }
        // The identity hash tells surface objects apart in logs, and validity is read at log time.
        return Integer.toHexString(System.identityHashCode(surface))
                + "/valid=" + surface.isValid();
    }

    private String renderContainerState() {
        // -1 means there is no container, as distinct from 0 for an empty one.
        int childCount = mTextureViewContainer == null ? -1 : mTextureViewContainer.getChildCount();
        return "containerChildCount=" + childCount
                + ", textureView=" + (mTextureView == null ? "null" : mTextureView.getClass().getSimpleName())
                + ", surfaceReadyFlag=" + mSurfaceReady;
    }

    private void logSurfaceFlow(String event, String detail) {
        StringBuilder builder = new StringBuilder();
        builder.append("surface_flow ").append(event)
                .append(", sid=").append(getCurrentSid())
                .append(", state=").append(mCurrentState)
                .append(", delayPrepare=").append(GSYVideoManager.DelayPrepare)
                .append(", textureNull=").append(mTextureView == null)
                .append(", surface=").append(surfaceId(mSurface))
                .append(", surfaceReady=").append(isSurfaceReady())
                .append(", surfaceInvalidFlag=").append(surfaceInvalid)
                .append(", blockStartUntilSurface=").append(blockStartUntilSurface)
                .append(", pendingStartPlay=").append(pendingStartPlay)
                .append(", pendingResumeAfterSurface=").append(pendingResumeAfterSurface)
                .append(", pendingResumeSeek=").append(pendingResumeSeek)
                .append(", beforePrepareRetryCount=").append(beforePrepareRetryCount)
                .append(", beforePrepareRetryPending=").append(beforePrepareRetryPending)
                .append(", ").append(renderContainerState());
        // Empty or null details are left out of the line.
        if (detail != null && !detail.isEmpty()) {
            builder.append(", ").append(detail);
        }
        LogUtils.dTag(TAG, builder.toString());
    }

    private final Runnable beforePrepareRetryTask = new Runnable() {
        @Override
        public void run() {
            // The pending flag is cleared first so scheduleBeforePrepareRetry can post again. The
            // chain ends on success or when the count reaches 2.
            beforePrepareRetryPending = false;
            if (tryApplyBeforePrepareDisplay("beforePrepare_retry_setDisplay")) {
                return;
            }
            scheduleBeforePrepareRetry("retry_surface_not_ready");
        }
    };

    private final Runnable surfaceBlockedRecoveryTask = new Runnable() {
        @Override
        public void run() {
            // The pending flag is cleared first so a later blocked start can schedule again if the
            // count allows it.
            surfaceBlockedRecoveryPending = false;
            if (localTeardownInProgress) {
                logSurfaceFlow("surface_block_recover_skip", "reason=teardown");
                return;
            }
            // A clear or reschedule since posting has changed the generation, so this run is
            // outdated.
            if (surfaceBlockedRecoveryTaskGeneration != surfaceRecoveryGeneration) {
                logSurfaceFlow("surface_block_recover_skip", "reason=stale_generation");
                return;
            }
            // The state is checked again because a surface may have arrived in the 200 ms since
            // scheduling.
            if (!shouldRecoverBlockedSurfaceStart(pendingStartPlay, surfaceInvalid, blockStartUntilSurface, isSurfaceReady())) {
                LogUtils.i(TAG, "auto_next_trace surfaceRecover skipped reason=no_need, pendingStart=" + pendingStartPlay
                        + ", surfaceInvalid=" + surfaceInvalid
                        + ", blockStartUntilSurface=" + blockStartUntilSurface
                        + ", surfaceReady=" + isSurfaceReady());
                return;
            }
            if (surfaceBlockedRecoveryCount >= SURFACE_BLOCK_RECOVERY_MAX_COUNT) {
                LogUtils.i(TAG, "auto_next_trace surfaceRecover skipped reason=limit, pendingStart=" + pendingStartPlay
                        + ", surfaceInvalid=" + surfaceInvalid
                        + ", blockStartUntilSurface=" + blockStartUntilSurface
                        + ", surfaceReady=" + isSurfaceReady());
                logSurfaceFlow("surface_block_recover_skip", "reason=limit");
                return;
            }
            // The count goes up before startPlayLogic, which keeps it. If the surface is still
            // blocked, that call cannot schedule another recovery, and pendingStartPlay stays set
            // for a later valid surface.
            surfaceBlockedRecoveryCount++;
            LogUtils.i(TAG, "auto_next_trace surfaceRecover attempt=" + surfaceBlockedRecoveryCount
                    + ", pendingStart=" + pendingStartPlay
                    + ", surfaceInvalid=" + surfaceInvalid
                    + ", blockStartUntilSurface=" + blockStartUntilSurface
                    + ", surfaceReady=" + isSurfaceReady());
            logSurfaceFlow("surface_block_recover", "attempt=" + surfaceBlockedRecoveryCount + ", trigger=local_recovery_task");
            // The generation is zeroed before the container is cleared so callbacks from the
            // removed view are rejected.
            activeRenderGeneration = 0;
            clearRenderViewContainerAndState();
            surfaceInvalid = false;
            blockStartUntilSurface = false;
            // A new render view is added only when clearing left none; its surface callback then
            // drives the start.
            if (mTextureView == null) {
                addTextureView();
                logSurfaceFlow("surface_block_recover_addTextureView", "attempt=" + surfaceBlockedRecoveryCount);
            }
            startPlayLogic();
        }
    };

}
