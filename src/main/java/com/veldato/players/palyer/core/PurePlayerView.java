/*
 * Plays one video episode inside a FrameLayout: initData sends the SdkInitModel through
 * NetWorkManager and VideoInfoHandler, and onGetServiceSucceed then builds a TvVideoPlayer plus
 * the MddPlayerUIController overlay and starts playback from a URL resolved through
 * VideoInfoHandler. Each start, bitstream switch or restart gets a new play session id, and a
 * recovery generation counter advances with it. Callbacks, watchdogs and delayed recovery steps
 * capture these values and quit when they no longer match, so late events from an older attempt
 * cannot act on the current one. Prepare and first-frame watchdogs, a no-segment check for
 * IP-literal URLs, error-code retries and a one-off switch to the system player handle stalled or
 * failing starts. Playback events go to DotController and MddLogApi, and crash context goes to
 * PlaybackCrashContext under a key owned by this instance.
 */
package com.veldato.players.palyer.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.IPlayerStatusChangeCallback;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.veldato.common.crash.PlaybackCrashContext;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utilcode.util.SPUtilsGlobal;
import com.veldato.players.palyer.controller.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.veldato.common.utilcode.util.ToastUtils;
import com.veldato.common.utils.window.EasyWindow;
import com.veldato.ralnono.ad.manager.provider.bean.AdListModel;
import com.veldato.players.palyer.controller.NetWorkManager;
import com.veldato.players.palyer.controller.player.SdkPlayerController;
import com.veldato.players.palyer.controller.player.SdkPlayerView;
import com.veldato.players.palyer.controller.player.TvVideoPlayer;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.player.common.NiceUtil;
import com.veldato.players.palyer.controller.util.SharedPreferencesManager;
import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController;
import com.veldato.players.palyer.controller.view.controller.listener.MenuListener;
import com.veldato.players.palyer.controller.view.controller.listener.ProxyOnGetPlayerMenuInfoListener;
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem;
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType;
import com.veldato.players.palyer.controller.view.controller.menus.listitems.PlaySpeedMenuItem;
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ResolutionMenuItem;
import com.veldato.players.palyer.controller.view.controller.menus.listitems.SeriesMenuItem;
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ShortEpisodeMenuItem;
import com.veldato.players.palyer.core.control.DotController;
import com.veldato.players.palyer.core.control.VideoInfoHandler;
import com.veldato.players.palyer.core.interfaces.IPlayer;
import com.veldato.players.palyer.core.model.BitStream;
import com.veldato.players.palyer.core.model.DotErrorModel;
import com.veldato.players.palyer.core.model.EpisodeHotInfo;
import com.veldato.players.palyer.core.model.EpisodeHotInfoBaseList;
import com.veldato.players.palyer.core.model.EpisodeInfo;
import com.veldato.players.palyer.core.model.SDKMediaModel;
import com.veldato.players.palyer.core.model.SdkDotModel;
import com.veldato.players.palyer.core.model.SdkInitModel;
import com.veldato.players.palyer.core.model.VideoPlayerType;
import com.veldato.players.palyer.core.state.ErronCode;
import com.veldato.players.palyer.core.state.ErronState;
import com.veldato.players.palyer.core.state.HeaderTailerState;
import com.veldato.players.palyer.core.utils.NumberUtil;
import com.veldato.players.palyer.core.utils.checker.CheckManager;
import com.veldato.players.palyer.core.utils.checker.OnCheckListener;
import com.veldato.players.palyer.core.utils.checker.item.ServiceParamChecker;
import com.veldato.tvlog.LogDataUtil;
import com.veldato.tvlog.MddLogApi;
import com.veldato.tvlog.PlyaerSPUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import uc.AudioVideoMismatchGuard;
import uc.PlaybackStartGuard;

/**
 * 播放器视图实现。
 * 职责：
 * 1. 组装 {@link MddPlayerUIController} 与 {@link TvVideoPlayer}，并通过
 *    {@link VideoInfoHandler} 拉取播放地址；
 * 2. 驱动播放器首帧、码流切换、超时重试等核心播放行为；
 * 3. 作为对外暴露的播放器控制入口，对外提供 start/stop/pause/reStart 等操作；
 * 4. 负责播放日志上报。
 */
public class PurePlayerView extends PublicSdkController implements IPlayer, IPlayerStatusChangeCallback,
        VideoInfoHandler.OnGetServiceResultListener, SdkPlayerView.OnSurfaceChangeListener {
    /**
     * After startPlayLogic, prepareTimeoutWatchdog waits 10 000 ms and restarts playback if the
     * player is still preparing. With PREPARE_TIMEOUT_RETRY_MAX at 1, the first timeout restarts
     * and the second one tries the system-player fallback instead.
     */
    private static final long PREPARE_TIMEOUT_MS = 10000L;
    private static final int PREPARE_TIMEOUT_RETRY_MAX = 1;
    /**
     * Counted from onPrepared. If onInfo has not marked a rendered frame within 5 000 ms,
     * firstFrameWatchdog restarts; as with the prepare watchdog, the second timeout goes to the
     * system-player fallback.
     */
    private static final long FIRST_FRAME_TIMEOUT_MS = 5000L;
    private static final int FIRST_FRAME_RETRY_MAX = 1;
    /**
     * Checked in fallbackToSystemPlayerIfPossible against decoderFallbackCount.
     * startNewPlaySessionId resets the count only for non-recovery reasons, so the forced
     * system-player restart can run once per user-started session.
     */
    private static final int DECODER_FALLBACK_MAX = 1;

    /**
     * An error within 1 000 ms of playbackAttemptStartMs and before any first frame counts as a
     * route failure, so onError blocks the current host or HttpDNS route before it retries.
     */
    private static final long FIRST_SEGMENT_FAILURE_BLOCK_MS = 1000L;
    /**
     * An IP-literal URL that has neither started nor rendered within 1 000 ms is restarted with
     * DNS fallback by the check that maybeScheduleNoSegmentFallback posts.
     */
    private static final long HTTPDNS_NO_SEGMENT_TIMEOUT_MS = 1000L;
    /**
     * Gap between setUp on the recovered URL and startPlayLogic under a fresh session in
     * restartCurrentPlayback.
     */
    private static final long RECOVERY_RESTART_DELAY_MS = 120L;
    /**
     * Options passed to TvVideoPlayer.setUp in place of the plain overload, and only when
     * disableIjkHlsReconnectForScene is set and the URL contains ".m3u8".
     */
    private static final String HLS_RECONNECT_DISABLE_OPTIONS_JSON = "{\"format\":{\"reconnect\":0}}";
    static final String TAG = PurePlayerView.class.getSimpleName();
    /**
     * Runs PlaybackStartChecker from checkBegin; the executor is shared by every instance because
     * the field is static.
     */
    private static final Executor EXECUTOR = PlayerThreadExecutor.getInstance().getMainExecutor();
    /**
     * Every menu and episode analytics event is handed off through postDot to this executor, so
     * the reporting calls do not run inside the menu click or tab callbacks.
     */
    private static final Executor DOT_EXECUTOR = PlayerThreadExecutor.getInstance().getDotExecutor();
    /**
     * Every PlaybackCrashContext call made by this view passes this key, which carries the
     * identity hash code of the instance, so each player view records crash data under its own
     * owner and release clears only that owner.
     */
    private final String playbackContextOwner = "PurePlayerView@" + System.identityHashCode(this);

    /**
     * Set through setOnFocusSearchListener; when present, focusSearch hands it the default result
     * and returns its answer.
     */
    private OnFocusSearchListener onFocusSearchListener;

    private Context context;
    /*当前播放进度*/
    private int curProgress = 0;

    /*当前剧集集数*/
    private int currentNum = 1;
    /*当前视频大小*/
    private int videoSize = 0;
    /**
     * Width and height last handled by the runnable in setVideoSize; a request for the same pair
     * is skipped. Both start at -1, so the first real size always passes.
     */
    private int lastAppliedWidth = -1;
    private int lastAppliedHeight = -1;
    /**
     * Incremented on every setVideoSize call; a posted runnable runs only if its captured value is
     * still the latest, which collapses bursts of size changes into one.
     */
    private int sizeApplySeq = 0;
    /**
     * Model of the episode being played. initData, next and setPlayModel replace it; many dot and
     * UI paths dereference it and rely on it being set first.
     */
    private SdkInitModel sdkInitModel;
    /**
     * Created lazily by initMediaPlayer and reused across episodes and bitstream switches; release
     * and initMediaPlayer(String) release it and set it to null.
     */
    private TvVideoPlayer sdkPlayerView;
    private MddPlayerUIController uiController;
    /**
     * Rebuilt on each initData and set to null by cancelPreviousInitDataResources, release and the
     * terminal audio/video error path, so methods that read it check for null first.
     */
    private VideoInfoHandler videoInfoHandler;
    private NetWorkManager netWorkManager;

    /*获得bt地址成功的时间，用于计算首帧加载时间*/
    private long onRequestSucceedTime;
    /**
     * Milliseconds from onRequestSucceedTime to the last onPlayBegin, pause or prepared callback
     * that recomputed it; copied into error dots.
     */
    private long firstFrameLoadTime;
    /**
     * newWidth and newHeight hold the newest requested size; the runnable posted by setVideoSize
     * reads them when it runs, not when it was posted.
     */
    private int newWidth;
    private int newHeight;
    /**
     * getPlayType maps this to 1 while true and 4 after onPlayBegin clears it; initData, next and
     * release set it back to true.
     */
    private boolean isFirstPlay = true;

    private boolean isStartPlay = true;
    private boolean isFullScreen;
    /**
     * Last task posted by startDelayPlayTask, kept so cancelDelayPlayTask can remove it before it
     * runs.
     */
    private Runnable delayTask;
    /**
     * Main-looper handler on which both watchdogs, the no-segment check, recovery restarts and UI
     * error delivery are posted; release removes all of its callbacks and messages.
     */
    Handler handlerHolder;
    private int startPlayTime;
    /**
     * Empty string means no active session. isPlaySessionActive rejects empty ids, so after
     * cancelPlaybackSession every captured id compares as stale.
     */
    private String playSessionId = "";
    /**
     * startNewPlaySessionId advances its token and sets the active session; onPlayBegin goes on
     * only when tryMarkStarted accepts the current id, and checkBegin passes the token to
     * PlaybackStartChecker.
     */
    final PlaybackStartGuard playbackStartGuard = new PlaybackStartGuard();
    /**
     * Part of each session id, so two ids created in the same millisecond for the same episode
     * still differ.
     */
    private int playSessionSeq = 0;
    /**
     * Raised by initData, cancelPlaybackSession and startNewPlaySessionId; callSdkError compares a
     * snapshot of it to drop UI errors raised under an earlier generation.
     */
    private long playbackGeneration = 0L;
    /**
     * Set only after a successful setUp; the route-blocking and DNS-fallback helpers take the host
     * from it, and it is cleared when the session is cancelled.
     */
    private String currentPlayUrl = "";
    /**
     * prepareWatchSid and prepareWatchGeneration record which session and recovery generation the
     * prepare watchdog covers; "" and -1 mean no watch, which onPrepared treats as matching.
     */
    private String prepareWatchSid = "";
    private int prepareWatchGeneration = -1;
    /**
     * Session the first-frame watchdog was armed for; the watchdog does nothing once this is no
     * longer the active session.
     */
    private String firstFrameWatchSid = "";
    /**
     * prepareTimeoutCount, firstFrameTimeoutCount and decoderFallbackCount survive recovery
     * restarts and are reset only for non-recovery session reasons, which is what lets the
     * per-session limits take effect.
     */
    private int prepareTimeoutCount = 0;
    private int firstFrameTimeoutCount = 0;
    private int decoderFallbackCount = 0;
    /**
     * Incremented by each no-segment scheduling and by invalidatePendingRecovery; a pending check
     * runs only if its captured value is still current.
     */
    private int httpdnsNoSegmentSeq = 0;
    /**
     * Raised when a recovery begins, finishes or is invalidated; a RecoveryContext or watch
     * holding an older value is treated as stale.
     */
    private int recoveryGeneration = 0;
    /**
     * True from beginRecovery until finishRecovery, invalidatePendingRecovery or the audio/video
     * error path clears it; beginRecovery refuses to start a second recovery while it is set.
     */
    private boolean recoveryInFlight = false;
    /**
     * elapsedRealtime of the first rendered frame in the current session, 0 until then; new
     * sessions and cancellation reset it.
     */
    private long lastFirstFrameRenderedMs = 0L;
    private long firstFrameWatchStartMs = 0L;
    /**
     * Set by onPlayBegin and by markFirstFrameRendered; a nonzero value makes the no-segment check
     * skip its restart.
     */
    private long playStartRealtimeMs = 0L;
    /**
     * Set just after a successful setUp in startPlaybackWithUrl and used only for the
     * first-segment failure window.
     */
    private long playbackAttemptStartMs = 0L;
    /**
     * Set by an accepted onPrepared; the prepare watchdog then skips, whatever the player state
     * reports.
     */
    private boolean preparedForCurrentSession = false;
    private boolean preferOriginUrlForFirstStart = false;
    private boolean disableIjkHlsReconnectForScene = false;

    /**
     * The code constructor makes the view non-focusable, black and full size and creates the
     * main-thread handler before any playback call can post to it.
     */
    public PurePlayerView(Context context) {
        super(context);

        this.context = context;
        setFocusable(false);
        handlerHolder = new Handler(Looper.getMainLooper());
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.init();
    }

    /**
     * The XML constructor sets only the context and handler; background, layout params and
     * focusability come from the layout attributes.
     */
    public PurePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handlerHolder = new Handler(Looper.getMainLooper());
    }

    /**
     * Stores the size, then posts the work so it runs after the current layout pass on the view's
     * message queue. For example setVideoSize(1280, 720) then setVideoSize(1920, 1080) before
     * either runs gives seq 1 and 2; the first runnable sees 1 != 2 and returns, and the second
     * applies 1920x1080 once.
     */
    public void setVideoSize(int width, int height) {
        this.newHeight = height;
        this.newWidth = width;

        final int seq = ++sizeApplySeq;
        post(new Runnable() {
            @Override
            public void run() {
                if (seq != sizeApplySeq) {
                    // 快速 relayout 时仅保留最后一次尺寸，避免重复抖动。
                    return;
                }
                // A size equal to the last applied one causes no switchScreen or
                // onVideoSizeChanged call.
                if (lastAppliedWidth == newWidth && lastAppliedHeight == newHeight) {
                    return;
                }
                // Recorded before the player check, so a size that arrives while sdkPlayerView is
                // still null counts as applied and the same size later is skipped.
                lastAppliedWidth = newWidth;
                lastAppliedHeight = newHeight;
                if (sdkPlayerView != null) {
                    // ScreenUtils.isCompatibleFullScreen decides full screen from the new size,
                    // and that flag then drives the controller layout and the focus settings used
                    // in initUiController.
                    if (ScreenUtils.isCompatibleFullScreen(newWidth, newHeight)) {
                        isFullScreen = true;
                    } else {
                        isFullScreen = false;
                    }
                    if (uiController != null) {
                        uiController.switchScreen(isFullScreen);
                    }
                    LogUtil.i(TAG + "--> start setting player size : " + "new Width：" + newWidth + ",newHeight" + newHeight);
                    sdkPlayerView.onVideoSizeChanged();
                }
            }
        });
    }

    public void setUrl(String url) {

    }

    /**
     * Keeps the UI controller on top by inserting every other child at the controller's current
     * index. When uiController is null or not a child, indexOfChild returns -1, which ViewGroup
     * treats as appending at the end.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof MddPlayerUIController)) {
            // 其他视图插入到控制层之前，保证控制层始终位于最上层
            super.addView(child, indexOfChild(uiController), params);
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * When a UI controller exists it alone handles keys and its result is returned; the
     * FrameLayout dispatch runs only when there is no controller.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        LogUtil.i(TAG + "-->  dispatchKeyEvent " + event.toString());
        if (uiController != null) {
            return uiController.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }

    public interface OnFocusSearchListener {
        View onFocusSearch(View focused, int direction, View defaultFocus);
    }

    /**
     * The default search result is computed first and passed to the listener, which may return it
     * or a different view.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (onFocusSearchListener != null) {
            return onFocusSearchListener.onFocusSearch(focused, direction, super.focusSearch(focused, direction));
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * Returns 0 while no VideoInfoHandler exists, for example before initData or after release.
     */
    public int getCurrentBitSteamId() {
        if (videoInfoHandler != null) {
            return videoInfoHandler.bitSteamId;
        }
        return 0;
    }

    /**
     * Returns -1 until the media model has been fetched.
     */
    @Override
    public int getContentType() {
        if (videoInfoHandler != null && videoInfoHandler.sdkMediaModel != null) {
            return videoInfoHandler.sdkMediaModel.getContentType();
        }
        return -1;
    }


    /**
     * Starts loading a new episode. A null model reports an error and leaves all state untouched.
     * Otherwise old network and info objects are detached and the session cancelled before the
     * model is swapped, so their late callbacks cannot reach the new episode.
     */
    public void initData(SdkInitModel sdkInitModel) {
        if (sdkInitModel == null) {
            callSdkError(NumberUtil.toInt(ErronState.ERRONSTATE0111), "incorrect initialization parameters");
            return;
        }
        // Must run before this.sdkInitModel changes, because it releases the old NetWorkManager
        // using the old model's episode number.
        cancelPreviousInitDataResources("init_data");
        cancelPlaybackSession("init_data");
        // Clears the release and terminal-error flags and the retry budget, so a view that was
        // released or hit the audio/video error can play again.
        isRelease = false;
        audioVideoTerminalError = false;
        retryCount = 0;
        playbackGeneration++;
        this.sdkInitModel = sdkInitModel;
        PlaybackCrashContext.beginOwner(playbackContextOwner);
        PlaybackCrashContext.putForOwner(playbackContextOwner, "drama_id", String.valueOf(sdkInitModel.getEpisodeNo()));
        PlaybackCrashContext.putForOwner(playbackContextOwner, "episode_num", String.valueOf(sdkInitModel.getEpisodeNum()));
        PlaybackCrashContext.updateStageForOwner(playbackContextOwner, "init_data");
        isFirstPlay = true;
        // callSdkError becomes the handler's error callback, and the track, bitstream,
        // header/tailer and authorize listeners are wired in here, so they have to be set before
        // initData for this handler to see them.
        videoInfoHandler = new VideoInfoHandler(handlerHolder, sdkInitModel, (this::callSdkError), onTrackInfoListener, onBitStreamInfoListener, onHeaderTailerInfoListener, onAuthorizeResultListener);
        videoInfoHandler.setOnGetServiceResultListener(this);
        // A progress of -1 means none was supplied and playback starts from 0; curProgress later
        // becomes the seek-on-start position in initMediaPlayer.
        currentNum = sdkInitModel.getEpisodeNum();
        curProgress = 0;
        if (sdkInitModel.getProgress() != -1) {
            curProgress = sdkInitModel.getProgress();
        }
        DotController.dotInit(context);
        DotController.setRcmId(sdkInitModel.getRcmId());
        DotController.setDetail(sdkInitModel.getDetail());

        LogUtil.i(TAG + "--> Version:" + AppUtils.getAppVersionName());
        LogUtil.i(TAG + "--> initData :  curProgress" + curProgress + "btPostion" + videoInfoHandler.bitSteamId);
        // This check runs after the new handler and the dot state are already in place; a model
        // missing video, channel, episode number or secret reports the error and sends no network
        // request.
        if (TextUtils.isEmpty(sdkInitModel.getVideoId()) || TextUtils.isEmpty(sdkInitModel.getChannelId())
                || TextUtils.isEmpty(sdkInitModel.getEpisodeNo()) || TextUtils.isEmpty(sdkInitModel.getApp_secret())) {

            callSdkError(NumberUtil.toInt(ErronState.ERRONSTATE0111), "incorrect initialization parameters");
            return;
        }
        // The network manager reports to videoInfoHandler, and this view hears back through the
        // OnGetServiceResultListener set above, ending in onGetServiceSucceed or
        // onGetServiceError.
        netWorkManager = new NetWorkManager(handlerHolder);
        netWorkManager.setOnNetWorkListener(videoInfoHandler);
        //未配置地址时走旧接口
        if (StringUtils.isTrimEmpty(SPUtilsGlobal.getInstance().getString("vod_play_url_config_model_url"))) {
            if (netWorkManager != null) {
                netWorkManager.getVideoInfoBesTv(sdkInitModel, context.getApplicationContext());
            }
        }
        //走配置到新接口
        else {
            if (netWorkManager != null) {
                netWorkManager.getVideoInfoV2(sdkInitModel, context.getApplicationContext());
            }
        }
    }


    /**
     * 初始化
     */
    private void init() {
        this.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

    }



    /**
     * Runs after the service succeeds. It creates the player once and reuses it later, sets the
     * seek position, starts a new session and asks VideoInfoHandler for a playable URL; the answer
     * starts playback only if the session is still current.
     */
    private void initMediaPlayer() {
        LogUtil.i(TAG + "--> initMediaPlayer Start: " + curProgress);
        if (sdkPlayerView == null) {
            sdkPlayerView = new TvVideoPlayer(context);
            sdkPlayerView.setUiController(uiController);
            if (uiController != null) {
                uiController.setPlayer(sdkPlayerView);
            }
            // Applied to the shared GSYVideoManager only when the player is first created;
            // initMediaPlayer(String) later sets 15 000 ms instead.
            GSYVideoManager.instance().setTimeOut((30 * 1000), true);
        }


        // curProgress comes from initData or switchBitStream, so playback resumes at that
        // position.
        sdkPlayerView.setSeekOnStart(curProgress);

        // On the first episode uiController may still be null, so only the player is attached
        // here; initUiController adds the controller later from the URL callback.
        ensurePlayerViewsAttached();
        // Makes this view the GSY player listener, so onPrepared, onInfo, onError and the other
        // callbacks below arrive here.
        sdkPlayerView.getGSYVideoManager().setPlayerListener(PurePlayerView.this);
        // Progress goes to PlaybackCrashContext first and then to the external listener, so crash
        // data carries the position even when no listener is set.
        sdkPlayerView.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            PlaybackCrashContext.updatePositionForOwner(playbackContextOwner, currentPosition, duration);
            if (videoProgressListener != null) {
                videoProgressListener.onProgress(progress, secProgress, currentPosition, duration);
            }
        });
        // Has to run before the URL request so the callback can capture the new id and tell itself
        // apart from requests made for earlier sessions.
        final String sessionId = startNewPlaySessionId("normal_start");
        bindSessionCallback(sessionId);
        //回调播放地址
        if (videoInfoHandler != null) {
            // Read once before the asynchronous request, so later calls to the setter do not
            // change this request.
            final boolean preferOrigin = preferOriginUrlForFirstStart;
            if (preferOrigin) {
                logDiag("event=pure_origin_url_first_start|ts=" + System.currentTimeMillis()
                        + "|sid=" + safeSidForDiag(sessionId)
                        + "|reason=normal_start");
            }
            videoInfoHandler.getVideoUrlByHttpDns((videoUrl, host) -> {
                // An episode switch, release or another start that happened while the URL was
                // being resolved changes playSessionId, and this result is dropped.
                if (!isPlaySessionActive(sessionId)) {
                    logDiag("event=pure_callback_drop|ts=" + System.currentTimeMillis()
                            + "|sid=" + safeSidForDiag(sessionId)
                            + "|reason=start_url_stale");
                    return;
                }
                if (sdkPlayerView != null && !isRelease) {
                    // Reports a URL request with playType 1; onGetServiceError reports the failed
                    // case with an empty URL and playType 0.
                    dotVideoRequest(videoUrl, 1);

                    // Stores the host returned with the URL under "PLAY_HOST" in PlyaerSPUtils.
                    PlyaerSPUtils.putString("PLAY_HOST", host);

                    LogUtils.d(TAG, "sPLAY_HOST SdkPlayerController.originHost:" + SdkPlayerController.originHost);
                    LogUtils.d(TAG, "sPLAY_HOST getString:" + PlyaerSPUtils.getString("PLAY_HOST"));

                    // Clears the player's transient state from any earlier episode, makes sure
                    // both views are children of this layout and then starts the resolved URL
                    // under the captured session.
                    detachCurrentPlayerView("init_media_player_reuse");
                    ensurePlayerViewsAttached();
                    startPlaybackWithUrl(videoUrl, sessionId, "normal_start");
                }
                // Runs for every active-session result, even when the player is null or isRelease
                // is set, so the overlay is built or re-parented whichever branch ran.
                initUiController();

            }, preferOrigin);
        }

        LogUtil.i(TAG + "--> initMediaPlayer End:");
    }


    /**
     * 初始化ui
     */
    private void initUiController() {

        // Builds the overlay on first use or re-parents the existing one, then applies common
        // wiring. sdkInitModel must be set, because its episode number is read on both paths.
        if (uiController == null) {
            uiController = new MddPlayerUIController(context);
            uiController.switchScreen(isFullScreen);
            uiController.setFocusable(false);
            uiController.setCurrentEpisodeNum(sdkInitModel.getEpisodeNum());
            // Resolution and speed items are handled here and every other menu item goes to
            // onMenuItemClickListener; a dot is sent before each action.
            uiController.setMenuListener(new MenuListener() {
                @Override
                public void onMenuItemClick(View view, MenuItem item, int position) {
                    dotMenuClick(item, position);
                    if (item instanceof ResolutionMenuItem) {
                        ResolutionMenuItem resolutionItem = (ResolutionMenuItem) item;
                        // Read before switchBitStream, which writes the new id into
                        // videoInfoHandler at its end, so the buffer indicator appears only when a
                        // different resolution was picked.
                        long curBitStreamId = videoInfoHandler.bitSteamId;
                        switchBitStream(resolutionItem.getResolutionId(), false);
                        if (uiController != null) {
                            uiController.hidePlayerOption();
                            if (resolutionItem.getResolutionId() != curBitStreamId) {
                                uiController.showBuffer();
                            }
                        }
                    } else if (item instanceof PlaySpeedMenuItem) {
                        PlaySpeedMenuItem speedMenuItem = (PlaySpeedMenuItem) item;
                        float speed = speedMenuItem.getPlaySpeed();
                        setPlaySpeed(speed);
                        List<EasyWindow.SpanConfig> configs = new ArrayList<>();
                        configs.add(new EasyWindow.SpanConfig("1.25", "#00C1FF", true));
                        // Exact float comparison; only a speed of exactly 1.0 gets the short
                        // message, every other speed gets the one with the device-capability hint.
                        if (speed == 1.0f) {
                            ToastUtils.showWithSpan(context, "已切换为" + speed + "倍速播放", 3000, configs);
                        } else {
                            ToastUtils.showWithSpan(context, "已切换为" + speed + "倍速播放，若设备能力限制播放效果请切回1倍速", 3000, configs);
                        }
                        if (uiController != null) {
                            uiController.hidePlayerOption();
                        }
                    } else {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onItemClick(view, item);
                        }
                    }
                }

                // Sends a menu-show dot for the selected tab and then forwards only the MenuType
                // to the external listener.
                @Override
                public void onMenuTabSelected(MenuType menuType, Object data) {
                    dotMenuShow(menuType, data);
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuTabSelected(menuType);
                    }
                }
            });
            if (uiController != null) {
                /*动态添加ControllerView*/
                FrameLayout.LayoutParams uiLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                // Focusability follows isFullScreen: in full screen the controller takes focus,
                // otherwise the option and live panels are hidden so a small window shows no
                // menus.
                uiController.setFocusable(isFullScreen);
                uiController.setFocusableInTouchMode(isFullScreen);
                uiController.setChildrenFocusable(isFullScreen);
                uiController.switchScreen(isFullScreen);
                if (isFullScreen) {
                    uiController.requestFocus();
                } else {
                    if (uiController != null) {
                        uiController.hidePlayerOption();
                        uiController.hideLiveConsole();
                    }
                }
                // Goes through the addView override with a MddPlayerUIController, so the given
                // index is used and the controller is appended above the player.
                this.addView(uiController, uiLayoutParams);

            }
        } else {
            // Removing the controller from its parent and adding it again puts it back at the top
            // of this layout, even when it was already a child here.
            ViewParent uiParent = uiController.getParent();
            if (uiParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) uiParent;
                viewGroup.removeView(uiController);
            }
            uiController.setCurrentEpisodeNum(sdkInitModel.getEpisodeNum());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            if (!isFullScreen) {
                if (uiController != null) {
                    uiController.hidePlayerOption();
                    uiController.hideLiveConsole();
                }
            }
            this.addView(uiController, layoutParams);
        }

        // Common wiring for new and reused controllers: it links the player both ways, forwards
        // error-button clicks with a null code sent as 0, and resets the controller for the new
        // model.
        if (uiController != null) {
            if (sdkPlayerView != null) {
                sdkPlayerView.setUiController(uiController);
                uiController.setPlayer(sdkPlayerView);
            }
            uiController.setOnErrorBtnClickListener(new MddPlayerUIController.OnErrorBtnClickListener() {
                @Override
                public void onErrorBtnClick(View view, Integer errCode) {
                    if (PurePlayerView.this.onErrorClickListener != null) {
                        PurePlayerView.this.onErrorClickListener.onErrorClick(view, errCode != null ? errCode : 0);
                    }
                }
            });
            uiController.onNewVideoInit(sdkInitModel);

            // Builds the resolution menu from bitStreamList and marks the current id. With ids [1,
            // 2, 4] and current id 4, index 2 is selected; with current id 3 nothing matches and
            // the first item is selected instead; an empty list comes back unselected.
            uiController.setOnGetPlayerMenuInfoListener(new ProxyOnGetPlayerMenuInfoListener(onGetPlayerMenuInfoListener) {
                @Override
                public List<ResolutionMenuItem> onGetResolutions() {
                    List<ResolutionMenuItem> resolutionMenuItems = new ArrayList<>();
                    List<BitStream> bitStreams = videoInfoHandler != null ? videoInfoHandler.bitStreamList : null;
                    int currentId = -1;
                    if (bitStreams != null && bitStreams.size() > 0) {
                        for (int index = 0; index < bitStreams.size(); index++) {
                            BitStream bitStream = bitStreams.get(index);
                            resolutionMenuItems.add(new ResolutionMenuItem(bitStream.getBitStreamId(), bitStream.getBitStreamName(), false));
                            if (bitStream.getBitStreamId() == (videoInfoHandler != null ? videoInfoHandler.bitSteamId : 2)) {
                                currentId = index;
                            }
                        }
                    }
                    if (currentId == -1) {
                        // 找不到当前画质时，兜底选择列表第一项，避免面板高亮状态缺失。
                        if (!resolutionMenuItems.isEmpty()) {
                            resolutionMenuItems.get(0).setSelected(true);
                        }
                    } else {
                        resolutionMenuItems.get(currentId).setSelected(true);
                    }
                    return resolutionMenuItems;
                }

            });
            if (videoInfoHandler != null && videoInfoHandler.sdkMediaModel != null) {
                uiController.setSpriteRes(videoInfoHandler.sdkMediaModel.getSpriteRes());
            }
            // Ends by showing the buffer indicator, which stays until playback start or buffering
            // events hide it.
            uiController.setTryWatchEnable(false);
            uiController.switchScreen(isFullScreen);
            uiController.showBuffer();
            uiController.setFocusable(isFullScreen);
            uiController.setFocusableInTouchMode(isFullScreen);
            if (isFullScreen) {
                uiController.requestFocus();
            }
        }
    }

    /**
     * Switches episode on the same view: old network and info objects and the session are dropped,
     * the player's transient state is cleared, and the overlay is rebuilt for the new model. With
     * an existing player, the reset and initData are posted; without one, initData runs at once.
     */
    @Override
    public void next(final SdkInitModel initModel) {
        LogUtil.i(TAG + "--> next() ");

        isFirstPlay = true;
        startPlayTime = 0;

        cancelPreviousInitDataResources("episode_switch");
        cancelPlaybackSession("episode_switch");
        detachCurrentPlayerView("episode_switch");
        this.sdkInitModel = initModel;
        initUiController();

        if (sdkPlayerView != null) {
            //dot 结束上一个视频播放
            cancelDelayPlayTask();
            dotVodPlay(3);
            startDelayPlayTask(initModel);
        } else {
            initData(sdkInitModel);
        }
    }
    /**
     * Retries counted through retryPlay; initData is the only place that resets it, so the limit
     * of 3 spans all errors of one loaded episode.
     */
    private int retryCount = 0;
    private int retryCountLimit = 3;

    /**
     * Volatile because it is read inside posted tasks and callbacks; release sets it and initData
     * clears it.
     */
    public volatile boolean isRelease = false;


    /**
     * Once set by the audio/video error path, onError swallows every later error by returning true
     * until initData resets it.
     */
    private boolean audioVideoTerminalError = false;


    /**
     * Takes the guard's current token together with the session id, so the checker running later
     * on EXECUTOR can be matched against the start it was created for.
     */
    private void checkBegin(final String sessionId) {
        if (isRelease || !isPlaySessionActive(sessionId)) {
            return;
        }
        final long startToken = playbackStartGuard.currentToken();
        EXECUTOR.execute(new PlaybackStartChecker(this, sessionId, startToken));
    }


    /**
     * Gives up when the retry budget is used, the view is released or the player is already
     * playing; otherwise it restarts in place with countRetry set, which is the only path that
     * increments retryCount.
     */
    private void retryPlay() {
        if (retryCount >= retryCountLimit) {
            LogUtil.e("retryPlay() retryCount >= retryCountLimit");
            return;
        }
        if (isRelease) {
            LogUtil.i("retryPlay() Player was Released");
            return;
        }
        if (sdkPlayerView != null && sdkPlayerView.isPlaying()) {
            LogUtil.i("retryPlay() Player is playing");
            return;
        }
        LogUtil.e("retryPlay()" + retryCount);
        LogUtil.e("retryPlay() host" + SdkPlayerController.originHost);

        restartCurrentPlayback("retry_play", false, true, false);
    }

    /**
     * Buffering callbacks are only forwarded to the external listeners and are ignored after
     * release.
     */
    @Override
    public void onBufferingStart() {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->onBufferingStart");
        if (onBufferChangedListener != null) {
            onBufferChangedListener.onBufferStart();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (isRelease) {
            return;
        }

        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(percent);
        }
    }

    /**
     * The model's episode number is passed as the video id here, whereas the error and first-frame
     * dots use getVideoId.
     */
    private void dotVideoRequest(String url, int playType) {
        if (sdkInitModel == null) {
            return;
        }
        SdkDotModel dotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getEpisodeNo())
                .withNum(sdkInitModel.getEpisodeNum())
                .withVideoUrl(url).build();
        DotController.videoPlayRequest(context, dotModel, playType);
    }

    /**
     * 错误打点
     */
    private void dotError(int what, int extra) {
        if (isRelease || sdkPlayerView == null) {
            return;
        }
        SdkInitModel sdkInitModel = this.sdkInitModel;
        VideoInfoHandler videoInfoHandler = this.videoInfoHandler;
        if (sdkInitModel == null || videoInfoHandler == null || this.context == null) {
            return;
        }

        long curDuration = sdkPlayerView != null && sdkPlayerView.getCurrentState() != GSYVideoView.CURRENT_STATE_NORMAL ? (sdkPlayerView.getCurrentPositionWhenPlaying() / 1000) : 0;
        SdkDotModel dotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getVideoId())
                .withNum(sdkInitModel.getEpisodeNum())
                .withBtPostion(videoInfoHandler.bitSteamId)
                .withPlayableDuration(curDuration)
                .withLoadCount(0)
                .withVideoUrl(VideoUrlFetcher.lastVideoUrl)
                .withFirstFrameLoadTime(firstFrameLoadTime)
                .build();

        DotController.dotError(context, what, extra, dotModel);

    }

    /**
     * 播放DOT
     */
    private void dotVodPlay(int action) {
        if (sdkPlayerView == null) {
            return;
        }
        int curDuration = sdkPlayerView != null && sdkPlayerView.getCurrentState() != GSYVideoView.CURRENT_STATE_NORMAL ? (sdkPlayerView.getCurrentPositionWhenPlaying() / 1000) : 0;

        if (videoInfoHandler == null || videoInfoHandler.sdkMediaModel == null || sdkInitModel == null) {
            return;
        }
        int payType = videoInfoHandler.sdkMediaModel.getPayType();
        int tryTime = videoInfoHandler.sdkMediaModel.getTryTime();
        int resType = videoInfoHandler.sdkMediaModel.getContentType();
        // For example tryTime 30 with payType 1 reports 2; tryTime 0 reports the payType
        // unchanged.
        int payTypeDot = tryTime > 0 ? 2 : payType; //如果试看不为0，则上报dot试看
        SdkDotModel.SdkDotModelBuilder builder = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withPlayType(action)
                .withDotPayType(payTypeDot)
                .withContentType(resType)
                .withPlayableDuration(curDuration)
                .withVideo_id(sdkInitModel.getEpisodeNo())
                .withNum(sdkInitModel.getEpisodeNum())
                .withBtPostion(videoInfoHandler.bitSteamId);

        // The reported URL is looked up from the current bitstream id within the play info for the
        // current language type.
        SdkDotModel dotModel = builder.withVideoUrl(VideoUrlFetcher.getVideoUrlByBitsteamId(videoInfoHandler.bitSteamId, videoInfoHandler.getPlayInfoListByLanguageType())).build();

        DotController.dotVodPlay(context, dotModel);

    }

    /**
     * 首帧DOT
     */
    private void dotVideoPlayFirstFrame() {
        firstFrameLoadTime = System.currentTimeMillis() - onRequestSucceedTime;
        SdkInitModel sdkInitModel = this.sdkInitModel;
        if (isRelease || sdkPlayerView == null || sdkInitModel == null || this.context == null) {
            return;
        }
        SdkDotModel dotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getVideoId()).withVideoUrl(VideoUrlFetcher.lastVideoUrl).build();


        DotController.videoPlayFirstFrame(context.getApplicationContext(), dotModel);
    }

    /**
     * 播放流程错误
     */
    private void dotVideoPlayerError(String desc, int what, int extra, String detail) {
        SdkInitModel sdkInitModel = this.sdkInitModel;
        if (isRelease || sdkInitModel == null || this.context == null) {
            return;
        }

        DotErrorModel dotErrorModel = DotErrorModel.create(extra, what, desc, detail);

        long curDuration = sdkPlayerView != null && sdkPlayerView.getCurrentState() != GSYVideoView.CURRENT_STATE_NORMAL ? (sdkPlayerView.getCurrentPositionWhenPlaying() / 1000) : 0;

        SdkDotModel dotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getVideoId())
                .withBtPostion(1)
                .withCurDuration(curDuration)
                .withLoadCount(0)
                .withVideoUrl(VideoUrlFetcher.lastVideoUrl)
                .withFirstFrameLoadTime(firstFrameLoadTime)
                .withDotErrorModel(dotErrorModel)
                .build();

        DotController.videoPlayError(context, 0, dotModel);

    }

    private String cleanUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "-";
        }
        int index = url.indexOf('?');
        if (index >= 0) {
            return url.substring(0, index);
        }
        return url;
    }

    /**
     * Falls back to the current session id and then to "-", so diagnostic lines always carry some
     * sid value.
     */
    private String safeSidForDiag(String sid) {
        if (!TextUtils.isEmpty(sid)) {
            return sid;
        }
        if (!TextUtils.isEmpty(playSessionId)) {
            return playSessionId;
        }
        return "-";
    }

    /**
     * Surface callbacks log the tag from the shared GSY manager rather than playSessionId.
     */
    private String getCurrentSidForSurfaceDiag() {
        String playTag = GSYVideoManager.instance().getPlayTag();
        return TextUtils.isEmpty(playTag) ? "-" : playTag;
    }

    /**
     * Identifies holder and surface by identity hash in hex and adds isValid, enough to tell from
     * the logs whether the callbacks refer to the same surface.
     */
    private String describeSurfaceHolder(SurfaceHolder holder) {
        if (holder == null) {
            return "holder=null";
        }
        Surface surface = holder.getSurface();
        if (surface == null) {
            return "holder=" + Integer.toHexString(System.identityHashCode(holder)) + ", surface=null";
        }
        return "holder=" + Integer.toHexString(System.identityHashCode(holder))
                + ", surface=" + Integer.toHexString(System.identityHashCode(surface))
                + ", surfaceValid=" + surface.isValid();
    }

    /**
     * Returns 1 before the first onPlayBegin of a loaded model and 4 after it.
     */
    private int getPlayType() {
        return isFirstPlay ? 1 : 4;
    }

    /**
     * Only the context whose generation is current can end recovery; raising the generation then
     * makes any delayed step still holding this context stale. A second call with the same context
     * returns at once.
     */
    private void finishRecovery(RecoveryContext recovery, String reason) {
        if (recovery == null || recovery.generation != recoveryGeneration) {
            return;
        }
        recoveryGeneration += 1;
        recoveryInFlight = false;
        logDiag("event=pure_recovery_finish|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(recovery.sessionId)
                + "|reason=" + reason
                + "|generation=" + recovery.generation);
    }

    /**
     * Gathers the conditions for a live recovery: the generation matches and recovery is in
     * flight, the session is active, the same handler and player are installed, both play tags
     * equal the session, the manager listener is the player (only when requirePlayTag is true),
     * and the view is not released. TvbcSdkView.shouldContinueRecovery makes the final decision.
     */
    private boolean isRecoveryContextActive(RecoveryContext recovery, boolean requirePlayTag) {
        if (recovery == null) {
            return false;
        }
        final boolean generationMatches = recoveryInFlight && recovery.generation == recoveryGeneration;
        return TvbcSdkView.shouldContinueRecovery(
                generationMatches,
                isPlaySessionActive(recovery.sessionId),
                videoInfoHandler == recovery.videoInfoHandler,
                sdkPlayerView == recovery.player,
                recovery.player != null
                        && TextUtils.equals(recovery.player.getPlayTag(), recovery.sessionId)
                        && TextUtils.equals(GSYVideoManager.instance().getPlayTag(), recovery.sessionId),
                !requirePlayTag || GSYVideoManager.instance().listener() == recovery.player,
                !isRelease);
    }

    /**
     * Same check for delayed watches that are not recovery contexts: no in-flight flag is needed,
     * but the manager listener must always be the captured player.
     */
    private boolean isRecoveryWatchActive(int generation, String sid,
                                          VideoInfoHandler videoInfoHandler,
                                          TvVideoPlayer player) {
        return TvbcSdkView.shouldContinueRecovery(
                generation == recoveryGeneration,
                isPlaySessionActive(sid),
                this.videoInfoHandler == videoInfoHandler,
                sdkPlayerView == player,
                player != null
                        && TextUtils.equals(player.getPlayTag(), sid)
                        && TextUtils.equals(GSYVideoManager.instance().getPlayTag(), sid),
                GSYVideoManager.instance().listener() == player,
                !isRelease);
    }

    /**
     * A failed check also finishes the recovery, so callers can simply return.
     */
    private boolean requireActiveRecovery(RecoveryContext recovery, boolean requirePlayTag, String reason) {
        if (isRecoveryContextActive(recovery, requirePlayTag)) {
            return true;
        }
        finishRecovery(recovery, reason);
        return false;
    }

    /**
     * After a rejected setUp, reattaches the player as the manager's listener only when the
     * manager has none, the player is still current, the session is active and both play tags
     * equal the recovery session.
     */
    private void restoreManagerListenerAfterSetupFailure(RecoveryContext recovery, String reason) {
        if (recovery == null || recovery.player == null) {
            return;
        }
        GSYVideoViewBridge manager = recovery.player.getGSYVideoManager();
        if (manager == null) {
            return;
        }
        if (!shouldRestoreManagerListenerAfterSetupFailure(
                sdkPlayerView == recovery.player,
                isPlaySessionActive(recovery.sessionId),
                TextUtils.equals(recovery.player.getPlayTag(), recovery.sessionId)
                        && TextUtils.equals(manager.getPlayTag(), recovery.sessionId),
                manager.listener() == null,
                isRelease)) {
            return;
        }
        manager.setListener(recovery.player);
        logDiag("event=pure_recovery_listener_restore|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(recovery.sessionId)
                + "|reason=" + reason);
    }
    /**
     * Public and static so the rule can be evaluated on its own: every flag must hold and released
     * must be false; for example listenerCleared false gives false even for the current player.
     */
    public static boolean shouldRestoreManagerListenerAfterSetupFailure(boolean currentPlayer,
                                                                        boolean sessionActive,
                                                                        boolean tagsBound,
                                                                        boolean listenerCleared,
                                                                        boolean released) {
        return currentPlayer && sessionActive && tagsBound && listenerCleared && !released;
    }

    /**
     * Output depends on Debuger.shouldLogPlayDiag, so these PLAY_DIAG lines can be turned off
     * without touching the playback logic.
     */
    private void logDiag(String message) {
        if (Debuger.shouldLogPlayDiag()) {
            Debuger.printfLog("PLAY_DIAG", message);
        }
    }

    /**
     * onError retries errors in this set while retryCount is below the limit; every other code
     * goes to the final error report.
     */
    private boolean isRetryError(int what, int extra) {
        return what == -10005 || what == -10004
                || extra == -1004 || extra == -1007
                || what == 100 || extra == -110
                || extra == -192;
    }

    /**
     * A substring test, so ".m3u8" anywhere in the URL, query string included, counts as HLS.
     */
    private boolean isHlsUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains(".m3u8");
    }

    /**
     * Handles the audio/video mismatch error. If a fallback restart to the system player is
     * accepted, playback goes on. Otherwise the view tears down its session, handler callbacks,
     * info handler, network manager and player, and shows a terminal error. Returns true in every
     * case so the error counts as handled.
     */
    private boolean handleAudioVideoNoPictureError(int extra) {
        if (audioVideoTerminalError) {
            return true;
        }
        final String sid = safeSidForDiag(playSessionId);
        PlaybackCrashContext.updateStageForOwner(playbackContextOwner, "error");
        PlaybackCrashContext.putForOwner(playbackContextOwner, "player_error_code", "11032:" + extra);
        // Any in-flight recovery is cleared first, because beginRecovery refuses to start while
        // one is in flight and the fallback below needs to begin a new one.
        if (recoveryInFlight) {
            recoveryInFlight = false;
            recoveryGeneration += 1;
        }
        if (fallbackToSystemPlayerIfPossible("audio_video_no_picture")) {
            LogUtil.e(TAG + "--> audio/video mismatch, fallback to system player, sid=" + sid + ", stage=" + extra);
            logDiag("event=audio_video_no_picture_system_fallback|ts=" + System.currentTimeMillis()
                    + "|sid=" + sid
                    + "|what=11032"
                    + "|extra=" + extra
                    + "|reason=audio_video_no_picture");
            return true;
        }
        // Set before the teardown and the error call, so callSdkError uses its 11032 branch and
        // onError swallows any follow-up errors.
        audioVideoTerminalError = true;
        LogUtil.e(TAG + "--> audio/video mismatch, terminate playback, sid=" + sid + ", stage=" + extra);
        PlaybackCrashContext.triggerEmergencyLogForOwner(playbackContextOwner, "audio_video_no_picture:" + extra);
        logDiag("event=player_error_terminal|ts=" + System.currentTimeMillis()
                + "|sid=" + sid
                + "|what=11032"
                + "|extra=" + extra
                + "|reason=audio_video_no_picture");

        cancelPlaybackSession("audio_video_no_picture");
        if (handlerHolder != null) {
            // Removes every pending watchdog, no-segment check and delayed restart on the main
            // handler.
            handlerHolder.removeCallbacksAndMessages(null);
        }
        if (videoInfoHandler != null) {
            videoInfoHandler.release();
            videoInfoHandler = null;
        }
        if (netWorkManager != null) {
            netWorkManager.setOnGetWatermarkListener(null);
            netWorkManager.setOnNetWorkListener(null);
            netWorkManager.release(sdkInitModel == null ? null : sdkInitModel.getEpisodeNo());
            netWorkManager = null;
        }
        if (sdkPlayerView != null) {
            releasePlayerView("audio_video_no_picture");
        }
        // playSessionId is already empty here, and the 11032 branch in callSdkError skips the
        // session and generation checks, so this message still reaches the UI.
        dotSdkError("MediaPlayer audio/video mismatch", 1, 11032, "detail:stage:" + extra);
        callSdkError(11032, "当前视频无法正常显示，请稍后重试");
        dotError(11032, 1);
        return true;
    }

    /**
     * For example an attempt starting at 10 000 ms with an error at 10 800 ms and no frame yet is
     * inside the window; the same error at 11 200 ms is not.
     */
    private boolean isWithinFirstSegmentFailureWindow() {
        return playbackAttemptStartMs > 0
                && lastFirstFrameRenderedMs <= 0
                && SystemClock.elapsedRealtime() - playbackAttemptStartMs <= FIRST_SEGMENT_FAILURE_BLOCK_MS;
    }

    /**
     * For an IP-literal URL host it needs an origin host, taken from the first path segment or
     * else SdkPlayerController.originHost; it marks the IP bad, advances the HttpDNS index and
     * blocks HttpDNS for that origin. A named host is blocked directly. Returns false when no host
     * or origin can be found.
     */
    private boolean blockCurrentRouteForFirstSegmentFailure(String reason) {
        String host = extractHostFromUrl(currentPlayUrl);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String originHost = extractOriginHostFromPath(currentPlayUrl);
        if (isIpLiteral(host)) {
            if (TextUtils.isEmpty(originHost)) {
                originHost = SdkPlayerController.originHost;
            }
            if (TextUtils.isEmpty(originHost)) {
                return false;
            }
            VideoInfoHandler.markHttpDnsBadIp(originHost, host);
            VideoInfoHandler.bumpHttpDnsIndexForHost(originHost);
            VideoInfoHandler.blockHttpDnsForHost(originHost);
            logDiag("event=pure_first_segment_route_block|ts=" + System.currentTimeMillis()
                    + "|sid=" + safeSidForDiag(playSessionId)
                    + "|reason=" + reason
                    + "|route=ip"
                    + "|url_host=" + host
                    + "|origin_host=" + originHost);
            return true;
        }
        VideoInfoHandler.blockHttpDnsForHost(host);
        logDiag("event=pure_first_segment_route_block|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(playSessionId)
                + "|reason=" + reason
                + "|route=host"
                + "|host=" + host);
        return true;
    }

    /**
     * True only when the current URL's host is an IPv4 or IPv6 literal, meaning it came through
     * HttpDNS.
     */
    private boolean shouldUseDnsFallbackForCurrentUrl() {
        return isIpLiteral(extractHostFromUrl(currentPlayUrl));
    }

    /**
     * Does the IP-route half of blockCurrentRouteForFirstSegmentFailure only; named hosts return
     * false and are left unblocked.
     */
    private boolean blockHttpDnsForCurrentUrl(String reason) {
        String host = extractHostFromUrl(currentPlayUrl);
        if (!isIpLiteral(host)) {
            return false;
        }
        String originHost = extractOriginHostFromPath(currentPlayUrl);
        if (TextUtils.isEmpty(originHost)) {
            originHost = SdkPlayerController.originHost;
        }
        if (TextUtils.isEmpty(originHost)) {
            return false;
        }
        VideoInfoHandler.markHttpDnsBadIp(originHost, host);
        VideoInfoHandler.bumpHttpDnsIndexForHost(originHost);
        VideoInfoHandler.blockHttpDnsForHost(originHost);
        logDiag("event=pure_httpdns_block|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(playSessionId)
                + "|reason=" + reason
                + "|url_host=" + host
                + "|origin_host=" + originHost);
        return true;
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
            String[] segments = path.split("/");
            for (String segment : segments) {
                if (TextUtils.isEmpty(segment)) {
                    continue;
                }
                if (segment.contains(".") && !isIpLiteral(segment)) {
                    return segment;
                }
                return "";
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * java.net.URI parsing; a missing host or a syntax error gives "".
     */
    private String extractHostFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            return host == null ? "" : host;
        } catch (Exception ignored) {
            return "";
        }
    }

    private boolean isIpLiteral(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String normalized = host;
        if (normalized.startsWith("[") && normalized.endsWith("]")) {
            normalized = normalized.substring(1, normalized.length() - 1);
        }
        if (normalized.matches("^(\\d{1,3}\\.){3}\\d{1,3}$")) {
            return true;
        }
        return normalized.contains(":");
    }

    /**
     * Only for IP-literal URLs. It captures the recovery generation, handler, player and a new
     * sequence number, so the check posted for later runs only if none of them changed and this is
     * still the latest check scheduled.
     */
    private void maybeScheduleNoSegmentFallback(String url, String sid, String phase) {
        if (handlerHolder == null || sdkPlayerView == null || videoInfoHandler == null
                || isRelease || TextUtils.isEmpty(url) || !isIpLiteral(extractHostFromUrl(url))) {
            return;
        }
        final int expectGeneration = recoveryGeneration;
        final VideoInfoHandler expectHandler = videoInfoHandler;
        final TvVideoPlayer expectPlayer = sdkPlayerView;
        final int seq = ++httpdnsNoSegmentSeq;
        handlerHolder.postDelayed(() -> {
            if (seq != httpdnsNoSegmentSeq || !isRecoveryWatchActive(expectGeneration, sid, expectHandler, expectPlayer)) {
                return;
            }
            // Neither onPlayBegin nor a rendered frame within the timeout: restart with
            // requestDnsFallback true, which blocks the IP route when possible.
            if (playStartRealtimeMs <= 0 && lastFirstFrameRenderedMs <= 0) {
                logDiag("event=pure_httpdns_no_segment_fallback|ts=" + System.currentTimeMillis()
                        + "|sid=" + safeSidForDiag(sid)
                        + "|reason=" + phase
                        + "|url=" + cleanUrl(url));
                restartCurrentPlayback("httpdns_no_segment", true);
            } else {
                logDiag("event=pure_httpdns_no_segment_skip|ts=" + System.currentTimeMillis()
                        + "|sid=" + safeSidForDiag(sid)
                        + "|reason=play_started");
            }
        }, HTTPDNS_NO_SEGMENT_TIMEOUT_MS);
    }

    /**
     * Immutable snapshot of what a recovery started with; each asynchronous step compares it with
     * the live fields to find out whether the recovery was overtaken.
     */
    public static final class RecoveryContext {
        public final int generation;
        public final String sessionId;
        public final VideoInfoHandler videoInfoHandler;
        public final TvVideoPlayer player;

        public RecoveryContext(int generation, String sessionId,
                               VideoInfoHandler videoInfoHandler,
                               TvVideoPlayer player) {
            this.generation = generation;
            this.sessionId = sessionId;
            this.videoInfoHandler = videoInfoHandler;
            this.player = player;
        }
    }

    /**
     * Runs PREPARE_TIMEOUT_MS after a start. It quits when the session changed, the current
     * session is already prepared or playing, or the state has left preparing. When the retry
     * limit is used up it tries the system-player fallback; otherwise it restarts.
     */
    private final Runnable prepareTimeoutWatchdog = new Runnable() {
        @Override
        public void run() {
            if (handlerHolder == null || sdkPlayerView == null || isRelease) {
                return;
            }
            if (!isPlaySessionActive(prepareWatchSid)) {
                return;
            }
            int state = sdkPlayerView.getCurrentState();
            // State 8 is accepted as already prepared, alongside the playing, buffering and paused
            // states.
            if (preparedForCurrentSession || state == 8
                    || state == GSYVideoView.CURRENT_STATE_PLAYING
                    || state == GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START
                    || state == GSYVideoView.CURRENT_STATE_PAUSE) {
                logDiag("event=pure_prepare_timeout_skip|ts=" + System.currentTimeMillis()
                        + "|sid=" + safeSidForDiag(prepareWatchSid)
                        + "|reason=already_prepared|state=" + state);
                return;
            }
            if (state != GSYVideoView.CURRENT_STATE_PREPAREING) {
                logDiag("event=pure_prepare_timeout_skip|ts=" + System.currentTimeMillis()
                        + "|sid=" + safeSidForDiag(prepareWatchSid)
                        + "|reason=state_changed|state=" + state);
                return;
            }
            if (prepareTimeoutCount >= PREPARE_TIMEOUT_RETRY_MAX) {
                logDiag("event=pure_prepare_timeout_skip|ts=" + System.currentTimeMillis()
                        + "|sid=" + safeSidForDiag(prepareWatchSid)
                        + "|reason=limit|count=" + prepareTimeoutCount);
                fallbackToSystemPlayerIfPossible("prepare_timeout_limit");
                return;
            }
            prepareTimeoutCount += 1;
            logDiag("event=pure_prepare_timeout|ts=" + System.currentTimeMillis()
                    + "|sid=" + safeSidForDiag(prepareWatchSid)
                    + "|state=" + state
                    + "|url=" + cleanUrl(currentPlayUrl));
            // DNS fallback is requested only when the current URL host is an IP literal, so named
            // hosts are retried without blocking anything.
            restartCurrentPlayback("prepare_timeout", shouldUseDnsFallbackForCurrentUrl());
        }
    };

    /**
     * A frame whose timestamp is at or after the watch start means this watch has been met;
     * otherwise it restarts or, once the count reaches the limit, tries the system-player
     * fallback.
     */
    private final Runnable firstFrameWatchdog = new Runnable() {
        @Override
        public void run() {
            if (handlerHolder == null || sdkPlayerView == null || isRelease) {
                return;
            }
            if (!isPlaySessionActive(firstFrameWatchSid)) {
                return;
            }
            if (lastFirstFrameRenderedMs > 0 && lastFirstFrameRenderedMs >= firstFrameWatchStartMs) {
                return;
            }
            if (firstFrameTimeoutCount >= FIRST_FRAME_RETRY_MAX) {
                logDiag("event=pure_first_frame_timeout_skip|ts=" + System.currentTimeMillis()
                        + "|sid=" + safeSidForDiag(firstFrameWatchSid)
                        + "|reason=limit|count=" + firstFrameTimeoutCount);
                fallbackToSystemPlayerIfPossible("first_frame_timeout_limit");
                return;
            }
            firstFrameTimeoutCount += 1;
            logDiag("event=pure_first_frame_timeout|ts=" + System.currentTimeMillis()
                    + "|sid=" + safeSidForDiag(firstFrameWatchSid)
                    + "|state=" + sdkPlayerView.getCurrentState()
                    + "|url=" + cleanUrl(currentPlayUrl));
            restartCurrentPlayback("first_frame_timeout", shouldUseDnsFallbackForCurrentUrl());
        }
    };

    /**
     * The restart uses forceSystemPlayer true and countRetry false, so it does not use up the
     * retry budget; the count rises only inside the URL callback once the switch is made.
     */
    private boolean fallbackToSystemPlayerIfPossible(String reason) {
        if (decoderFallbackCount >= DECODER_FALLBACK_MAX || sdkPlayerView == null || videoInfoHandler == null || isRelease) {
            return false;
        }
        logDiag("event=pure_decoder_fallback_apply|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(playSessionId)
                + "|reason=" + reason);
        return restartCurrentPlayback("decoder_fallback", shouldUseDnsFallbackForCurrentUrl(), false, true);
    }

    /**
     * Starts a recovery only for the active session whose player is installed, tagged with that
     * session in both places and registered as the manager listener. It marks recovery in flight
     * and returns a context for the new generation, or null when a recovery is already running or
     * any condition fails.
     */
    private RecoveryContext beginRecovery(String sid, String reason) {
        VideoInfoHandler infoHandler = videoInfoHandler;
        TvVideoPlayer player = sdkPlayerView;
        final boolean canBegin = infoHandler != null
                && player != null
                && !isRelease
                && isPlaySessionActive(sid)
                && TextUtils.equals(player.getPlayTag(), sid)
                && TextUtils.equals(GSYVideoManager.instance().getPlayTag(), sid)
                && GSYVideoManager.instance().listener() == player;
        if (recoveryInFlight || !canBegin) {
            logDiag("event=pure_recovery_begin_skip|ts=" + System.currentTimeMillis()
                    + "|sid=" + safeSidForDiag(sid)
                    + "|reason=" + reason
                    + "|in_flight=" + (recoveryInFlight ? 1 : 0));
            return null;
        }
        recoveryInFlight = true;
        recoveryGeneration += 1;
        logDiag("event=pure_recovery_begin|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(sid)
                + "|reason=" + reason
                + "|generation=" + recoveryGeneration);
        return new RecoveryContext(recoveryGeneration, sid, infoHandler, player);
    }

    /**
     * Makes every id and captured generation from the old session stale: the guard's session is
     * cleared, pending recovery invalidated, both watchdogs removed, and all per-session timing
     * and URL state set back to empty.
     */
    private void cancelPlaybackSession(String reason) {
        playbackGeneration += 1;
        playbackStartGuard.setActiveSession("");
        invalidatePendingRecovery("cancel_session:" + reason);
        if (handlerHolder != null) {
            handlerHolder.removeCallbacks(prepareTimeoutWatchdog);
            handlerHolder.removeCallbacks(firstFrameWatchdog);
        }
        String oldSid = playSessionId;
        playSessionId = "";
        prepareWatchSid = "";
        prepareWatchGeneration = -1;
        firstFrameWatchSid = "";
        preparedForCurrentSession = false;
        lastFirstFrameRenderedMs = 0L;
        firstFrameWatchStartMs = 0L;
        playStartRealtimeMs = 0L;
        playbackAttemptStartMs = 0L;
        currentPlayUrl = "";
        logDiag("event=pure_play_session_cancel|ts=" + System.currentTimeMillis()
                + "|sid=" + (TextUtils.isEmpty(oldSid) ? "-" : oldSid)
                + "|reason=" + reason);
    }

    /**
     * The fields are cleared before the old objects are released, so anything reading them
     * afterwards finds null rather than the released instances; both of the manager's listeners
     * are removed before its release.
     */
    private void cancelPreviousInitDataResources(String reason) {
        VideoInfoHandler previousInfoHandler = videoInfoHandler;
        NetWorkManager previousNetworkManager = netWorkManager;
        SdkInitModel previousInitModel = sdkInitModel;
        videoInfoHandler = null;
        netWorkManager = null;
        if (previousNetworkManager != null) {
            previousNetworkManager.setOnGetWatermarkListener(null);
            previousNetworkManager.setOnNetWorkListener(null);
            previousNetworkManager.release(previousInitModel == null ? null : previousInitModel.getEpisodeNo());
        }
        if (previousInfoHandler != null) {
            previousInfoHandler.release();
        }
        logDiag("event=pure_init_data_previous_resources_cancelled|ts=" + System.currentTimeMillis()
                + "|reason=" + reason
                + "|episode=" + (previousInitModel == null ? "-" : previousInitModel.getEpisodeNo()));
    }

    /**
     * Raising both counters makes every pending recovery step and no-segment check stale without
     * having to remove them from the handler.
     */
    private void invalidatePendingRecovery(String reason) {
        recoveryGeneration += 1;
        recoveryInFlight = false;
        httpdnsNoSegmentSeq += 1;
        logDiag("event=pure_recovery_invalidate|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(playSessionId)
                + "|reason=" + reason
                + "|generation=" + recoveryGeneration);
    }

    private boolean isPlaySessionActive(String sessionId) {
        return !TextUtils.isEmpty(sessionId) && TextUtils.equals(playSessionId, sessionId);
    }

    /**
     * Creates and installs a session id of the form "pps_<elapsedRealtime>_<seq>_<hash>", for
     * example "pps_523400_7_12345". It advances the start guard, invalidates recovery, clears
     * per-session timing and both watchdogs, and tags the player and the shared manager with the
     * id.
     */
    private String startNewPlaySessionId(String reason) {
        playbackStartGuard.advanceToken();
        invalidatePendingRecovery("new_play_session:" + reason);
        playbackGeneration += 1;
        long now = SystemClock.elapsedRealtime();
        int scopeHash = 0;
        if (sdkInitModel != null) {
            // The hash of "<videoId>_<episodeNo>" ties the id to the episode; Math.abs leaves
            // Integer.MIN_VALUE negative, so that one hash value keeps its minus sign.
            String scope = sdkInitModel.getVideoId() + "_" + sdkInitModel.getEpisodeNo();
            scopeHash = Math.abs(scope.hashCode());
        }
        // Recovery restarts keep the counters, so for example a second "prepare_timeout" sees
        // count 1 and goes to the fallback, while "normal_start" or "bitstream_switch" reset all
        // three to 0.
        if (!isRecoveryReason(reason)) {
            prepareTimeoutCount = 0;
            firstFrameTimeoutCount = 0;
            decoderFallbackCount = 0;
        }
        playSessionId = "pps_" + now + "_" + (++playSessionSeq) + "_" + scopeHash;
        playbackStartGuard.setActiveSession(playSessionId);
        preparedForCurrentSession = false;
        prepareWatchSid = "";
        prepareWatchGeneration = -1;
        lastFirstFrameRenderedMs = 0L;
        firstFrameWatchStartMs = 0L;
        playStartRealtimeMs = 0L;
        playbackAttemptStartMs = 0L;
        if (sdkPlayerView != null) {
            sdkPlayerView.setPlayTag(playSessionId);
        }
        GSYVideoManager.instance().setPlayTag(playSessionId);
        if (handlerHolder != null) {
            handlerHolder.removeCallbacks(prepareTimeoutWatchdog);
            handlerHolder.removeCallbacks(firstFrameWatchdog);
        }
        logDiag("event=pure_play_session_new|ts=" + System.currentTimeMillis()
                + "|sid=" + playSessionId
                + "|reason=" + reason);
        return playSessionId;
    }

    /**
     * Matches by substring: "retry_play", "prepare_timeout", "httpdns_no_segment" and
     * "decoder_fallback" are recovery reasons; "normal_start", "direct_url" and "bitstream_switch"
     * are not.
     */
    private boolean isRecoveryReason(String reason) {
        return !TextUtils.isEmpty(reason)
                && (reason.contains("timeout") || reason.contains("retry")
                || reason.contains("httpdns") || reason.contains("fallback"));
    }

    /**
     * currentPlayUrl changes only when setUp accepts the URL, so a rejected setUp leaves the route
     * helpers looking at the previous URL.
     */
    private boolean setUpCurrentUrl(String url) {
        if (sdkPlayerView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        boolean success;
        if (disableIjkHlsReconnectForScene && isHlsUrl(url)) {
            logDiag("event=pure_hls_reconnect_disable|ts=" + System.currentTimeMillis()
                    + "|sid=" + safeSidForDiag(playSessionId)
                    + "|url=" + cleanUrl(url));
            success = sdkPlayerView.setUp(url, HLS_RECONNECT_DISABLE_OPTIONS_JSON);
        } else {
            success = sdkPlayerView.setUp(url, false, "");
        }
        if (success) {
            currentPlayUrl = url;
        }
        return success;
    }

    private boolean restartCurrentPlayback(String reason, boolean requestDnsFallback) {
        return restartCurrentPlayback(reason, requestDnsFallback, false, false);
    }

    /**
     * Restarts the current session in place: begin a recovery, resolve a fresh URL, seek to the
     * captured position, set up the player and, after RECOVERY_RESTART_DELAY_MS, start under a new
     * session. Returns true once the URL request is issued; failures in the callback end the
     * recovery instead of returning false.
     */
    private boolean restartCurrentPlayback(String reason, boolean requestDnsFallback,
                                           boolean countRetry, boolean forceSystemPlayer) {
        if (sdkPlayerView == null || videoInfoHandler == null || isRelease) {
            return false;
        }
        RecoveryContext recovery = beginRecovery(playSessionId, reason);
        if (recovery == null) {
            return false;
        }
        TvVideoPlayer expectPlayer = recovery.player;
        // Captured before the asynchronous request, so the restart resumes where playback was when
        // recovery began.
        final long position = expectPlayer.getCurrentPositionWhenPlaying();
        // If DNS fallback was requested and the IP route was blocked, HttpDNS is skipped for this
        // request; otherwise the global isUseHttpDnsFallbackEnabled decides.
        final boolean useHttpDns = !(requestDnsFallback && blockHttpDnsForCurrentUrl(reason))
                && VideoInfoHandler.isUseHttpDnsFallbackEnabled();
        try {
            recovery.videoInfoHandler.getVideoUrlByHttpDns((videoUrl, dataHost) -> {
                // The strict check is needed here because the URL request may complete after a new
                // session, a release or another player has taken over.
                if (!requireActiveRecovery(recovery, true, reason + "_context_stale")) {
                    return;
                }
                if (TextUtils.isEmpty(videoUrl)) {
                    finishRecovery(recovery, reason + "_empty_url");
                    return;
                }
                LogUtil.e("restartCurrentPlayback() url:" + videoUrl);
                LogUtil.e("restartCurrentPlayback() host:" + dataHost);
                // Drops any Host header left over from an earlier request before this URL is set
                // up.
                applyHostHeaderIfNeeded(videoUrl, dataHost);

                expectPlayer.setSeekOnStart((int) position);
                if (handlerHolder == null) {
                    finishRecovery(recovery, reason + "_handler_missing");
                    return;
                }
                // False means the player refused the in-place retry, and the recovery ends without
                // any setUp.
                if (!expectPlayer.prepareForInPlaceRetry("pure_" + reason)) {
                    finishRecovery(recovery, reason + "_listener_changed");
                    return;
                }
                // The switch is global through VideoPlayerType and is counted here, so
                // fallbackToSystemPlayerIfPossible will not repeat it within the session.
                if (forceSystemPlayer) {
                    // 本次重试临时切换到系统播放器
                    VideoPlayerType.enableTemporarySystemFallback();
                    VideoPlayerType.SYSTEM_PLAYER.setPlayerType();
                    decoderFallbackCount += 1;
                }
                if (!setUpCurrentUrl(videoUrl)) {
                    restoreManagerListenerAfterSetupFailure(recovery, reason + "_setup_rejected");
                    finishRecovery(recovery, reason + "_setup_rejected");
                    return;
                }
                // Checked again after setUp, since setting up the player may itself change the
                // play tags or the listener.
                if (!requireActiveRecovery(recovery, false, reason + "_context_changed")) {
                    return;
                }
                // 延迟后以新的播放会话重新开始播放。
                handlerHolder.postDelayed(() -> {
                    if (!requireActiveRecovery(recovery, false, reason + "_restart_context_stale")) {
                        return;
                    }
                    // The new session invalidates this recovery's generation and clears
                    // recoveryInFlight, so a successful restart ends the recovery here without
                    // calling finishRecovery.
                    String restartSid = startNewPlaySessionId(reason);
                    bindSessionCallback(restartSid);
                    sdkPlayerView.setPlayTag(restartSid);
                    sdkPlayerView.startPlayLogic();
                    // playbackAttemptStartMs stays at the 0 set by startNewPlaySessionId, so the
                    // first-segment window does not apply to restarted sessions.
                    schedulePrepareTimeout(restartSid, reason);
                    maybeScheduleNoSegmentFallback(videoUrl, restartSid, reason);
                    if (countRetry) {
                        // Counted only after the restart actually ran, so a recovery abandoned
                        // earlier does not use up a retry.
                        retryCount += 1;
                    }
                }, RECOVERY_RESTART_DELAY_MS);
            }, false, useHttpDns);
            return true;
        } catch (Throwable throwable) {
            finishRecovery(recovery, reason + "_request_failed");
            LogUtil.e(TAG + " restartCurrentPlayback getVideoUrlByHttpDns failed", throwable);
            return false;
        }
    }

    /**
     * When the player's headers contain "Host", a copy without it is installed; empty or Host-free
     * headers are left unchanged.
     */
    private void applyHostHeaderIfNeeded(String videoUrl, String dataHost) {
        if (sdkPlayerView == null) {
            return;
        }
        Map<String, String> headers = sdkPlayerView.getMapHeadData();
        if (headers == null || headers.isEmpty() || !headers.containsKey("Host")) {
            return;
        }
        Map<String, String> cleaned = new HashMap<>(headers);
        cleaned.remove("Host");
        sdkPlayerView.setMapHeadData(cleaned);
        if (Debuger.shouldLogPlayDiag()) {
            Debuger.printfLog("PLAY_DIAG", "event=http_host_header|ts=" + System.currentTimeMillis()
                    + "|sid=" + GSYVideoManager.instance().getPlayTag()
                    + "|need_host=false|blocked=true|action=clear_host");
        }
    }

    /**
     * Replaces the player's callback each time; a play error is passed to onError with extra 1
     * only while the captured session is active, and errors from older sessions are logged and
     * dropped.
     */
    private void bindSessionCallback(final String sessionId) {
        if (sdkPlayerView == null) {
            return;
        }
        sdkPlayerView.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPlayError(String url, Object... objects) {
                if (!isPlaySessionActive(sessionId)) {
                    logDiag("event=pure_callback_drop|ts=" + System.currentTimeMillis()
                            + "|sid=" + safeSidForDiag(sessionId)
                            + "|reason=play_error_stale");
                    return;
                }
                PurePlayerView.this.onError(TvbcSdkView.extractPlayerErrorCode(objects), 1);
            }
        });
    }

    /**
     * The external listener is called at once unless released. The UI message is posted and shown
     * only if the controller, generation and session captured now are still current when it runs,
     * and the 11032 terminal case needs only the same controller and no release.
     */
    private void callSdkError(int errorCode, String errorStr) {
        final MddPlayerUIController expectUiController = uiController;
        final String expectSessionId = playSessionId;
        final long expectGeneration = playbackGeneration;
        if (expectUiController != null && handlerHolder != null && !isRelease) {
            handlerHolder.post(() -> {
                final boolean deliver;
                if ((errorCode == 11032 && audioVideoTerminalError)) {
                    deliver = !isRelease && expectUiController == uiController;
                } else {
                    final boolean sameUi = expectUiController == uiController;
                    final boolean sameGeneration = expectGeneration == playbackGeneration;
                    final boolean sameSession = TextUtils.equals(expectSessionId, playSessionId);
                    deliver = TvbcSdkView.shouldDeliverUiError(isRelease, sameUi, sameGeneration, sameSession);
                }
                if (!deliver) {
                    LogUtil.i(TAG + "--> callSdkError dropped: stale release/session/ui");
                    return;
                }
                expectUiController.showError(errorStr, errorCode);
            });
        }
        if (!isRelease && onSdkErrorListener != null) {
            onSdkErrorListener.onSdkError(errorCode, errorStr);
        }
    }

    @Override
    public boolean isPlaying() {
        if (sdkPlayerView != null) {
            return sdkPlayerView.isPlaying();
        }
        return false;
    }


    /**
     * Resumes through onVideoResume(false), records the resume position and start time, reports
     * action 2, and ends the external buffering state.
     */
    @Override
    public void start() {
        if (sdkPlayerView != null) {
            LogUtil.i(TAG + "--> start : ");
            sdkPlayerView.onVideoResume(false);
            startPlayTime = sdkPlayerView.getCurrentPositionWhenPlaying();
            DotController.setStartTime(System.currentTimeMillis());
            dotVodPlay(2);
            if (onBufferChangedListener != null) {
                onBufferChangedListener.onBufferEnd();
            }
        }

    }

    /**
     * 暂停播放,播放严格状态下暂停行为
     */
    @Override
    public void pause(Boolean isError) {
        LogUtil.i(TAG + "--> pauseX : ");

        if (sdkPlayerView != null && sdkPlayerView.isInPlayingState()) {
            firstFrameLoadTime = System.currentTimeMillis() - onRequestSucceedTime;

            sdkPlayerView.onVideoPause();
            dotVodPlay(3);
            if (onStateChangedListener != null) {
                onStateChangedListener.onPaused();
            }
        }
    }

    /**
     * Only replaces the model; nothing is reloaded until initData, next or reStart runs.
     */
    @Override
    public void setPlayModel(SdkInitModel sdkInitModel) {
        this.sdkInitModel = sdkInitModel;
    }

    /**
     * A loading dot is sent only when the menu is not showing; the external buffering listener is
     * told either way.
     */
    @Override
    public void onBufferFinish(boolean isMenuShow) {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->onBufferFinish");
        SdkInitModel sdkInitModel = this.sdkInitModel;
        if (!isMenuShow && sdkInitModel != null && context != null) {
            SdkDotModel dotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                    .withVideo_id(sdkInitModel.getVideoId())
                    .withVideoUrl(VideoUrlFetcher.lastVideoUrl)
                    .build();
            DotController.videoLoading(context, dotModel);
        }
        if (onBufferChangedListener != null) {
            onBufferChangedListener.onBufferEnd();

        }
    }

    /**
     * Both onCompleted and onNext are delivered, in that order, on the same listener.
     */
    @Override
    public void onCompletion() {
        LogUtil.i(TAG + "-->onCompletion");
        if (isRelease) {
            LogUtil.i(TAG + "-->onCompletion ignored after release");
            return;
        }
        if (onStateChangedListener != null) {
            onStateChangedListener.onCompleted();

        }
        if (onStateChangedListener != null) {
            onStateChangedListener.onNext();

        }
    }

    /**
     * Acts once per session: the start guard rejects repeats, and a rejected call leaves timing
     * and listeners untouched. It then stamps the play start, calls safeStart and reports started
     * and buffering end.
     */
    @Override
    public void onPlayBegin() {
        LogUtil.i(TAG + "--> onPlayBegin");
        if (sdkPlayerView == null || isRelease) {
            return;
        }
        if (!playbackStartGuard.tryMarkStarted(playSessionId)) {
            return;
        }
        playStartRealtimeMs = SystemClock.elapsedRealtime();
        firstFrameLoadTime = System.currentTimeMillis() - onRequestSucceedTime;
        startPlayTime = 0;
        if (sdkPlayerView != null) {
            sdkPlayerView.safeStart();
        }
        if (onBufferChangedListener != null) {
            onBufferChangedListener.onBufferEnd();
        }
        if (onStateChangedListener != null) {
            onStateChangedListener.onStarted();
        }
        isFirstPlay = false;
    }

    @Override
    public void onPlayPreparing() {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "--> videonPlayPreparing");
        if (onBufferChangedListener != null) {
            onBufferChangedListener.onBufferStart();
        }
    }

    /**
     * After a seek the start position is refreshed, and a paused player is resumed, so seeking
     * while paused resumes playback.
     */
    @Override
    public void onSeekComplete() {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->  onSeekComplete,current progress" + getCurrentPosition());
        LogUtil.i(TAG + "--> fast forward：" + isStartPlay);


        if (isStartPlay) {
            isStartPlay = false;
        }

        if (sdkPlayerView != null) {
            startPlayTime = sdkPlayerView.getCurrentPositionWhenPlaying();

        }
        if (sdkPlayerView != null && sdkPlayerView.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
            sdkPlayerView.onVideoResume();
        }
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekCompleted();
        }

    }

    @Override
    public void seeking(long time) {
        LogUtil.i(TAG + "-->seeking,time:" + time);
    }

    /**
     * Forwarded straight to the player; position units are whatever TvVideoPlayer.seekTo takes.
     */
    @Override
    public void seekTo(int progress) {
        LogUtil.i(TAG + "--> seekTo,progress" + progress);
        if (sdkPlayerView != null) {
            sdkPlayerView.seekTo(progress);
        }
    }

    /**
     * The player listener callback only logs; the overlay callback onVideoSizeChange below is the
     * one forwarded to onVideoSizeChangedListener.
     */
    @Override
    public void onVideoSizeChanged(int mVideoWidth, int mVideoHeight) {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->onVideoSizeChanged,width" + mVideoWidth + ",h:" + mVideoHeight);


    }


    @Override
    public void onStateChanged(int currentState) {
        LogUtil.i(TAG + "--> onStateChanged,current:" + currentState);
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }


    /**
     * Speed is reported as supported from API level 23 (M) upward.
     */
    public boolean isSupportPlaySpeed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 设置播放倍速
     *
     * @param playRate
     */
    @Override
    public int setPlaySpeed(float playRate) {
        if (sdkPlayerView == null || isRelease) {
            LogUtil.i(TAG + "--> setPlayRate ignored: player released");
            return 0;
        }
        if (sdkPlayerView.isInPlayingState()) {
            sdkPlayerView.setSpeedPlaying(playRate, true);
        }
        int isSupport = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isSupport = 1;//支持
        }
        LogUtil.i(TAG + "--> setPlayRate:" + "isSupport: " + isSupport + ",rate:" + playRate);
        return isSupport;
    }

    /**
     * 清晰度切换接口
     * @param bitSteamId
     */
    @Override
    public void switchBitStream(int bitSteamId, boolean isNeedHideUI) {
        if (sdkPlayerView == null || !sdkPlayerView.isInPlayingState()) {
            return;
        }

        if (videoInfoHandler == null || videoInfoHandler.sdkMediaModel == null) {
            LogUtil.e("switchBitStream sdkMediaModel is null!!");
            return;
        }

        if (bitSteamId == videoInfoHandler.bitSteamId) {
            LogUtil.i(TAG + "--> bitrate is already" + bitSteamId + ",no need to switch the same repeatedly!");
            return;
        }

        // The position is saved before the reset so the new stream resumes at the same point.
        curProgress = sdkPlayerView.getCurrentPositionWhenPlaying();
        LogUtil.i(TAG + "--> switchBitStream 当前进度:" + curProgress);
        boolean isExist = VideoUrlFetcher.isBitStreamExist(bitSteamId, videoInfoHandler.getPlayInfoListByLanguageType());
        if (isExist) {
            LogUtil.i(TAG + "--> the selected bit rate is" + bitSteamId + ",start switching!");
        } else {
            LogUtil.e(ErronCode.BITSTREAM_DOES_NOT_EXIST_ERROR + " " + bitSteamId + "  ,  sharpness_does_not_exist");
            return;
        }

        resetPlayerForReuse("bitstream_switch");
        if (Debuger.shouldLogPlayDiag()) {
            Debuger.printfLog("PLAY_DIAG", "event=player_reset|ts=" + System.currentTimeMillis()
                    + "|sid=" + GSYVideoManager.instance().getPlayTag()
                    + "|reason=bitstream_switch");
        }


        sdkPlayerView.setSeekOnStart(curProgress);
        String videoUrl = VideoUrlFetcher.getVideoUrlByBitsteamId(bitSteamId, videoInfoHandler.getPlayInfoListByLanguageType());
        final String sessionId = startNewPlaySessionId("bitstream_switch");
        bindSessionCallback(sessionId);
        startPlaybackWithUrl(videoUrl, sessionId, "bitstream_switch");

        if (onBitStreamInfoListener != null) {
            onBitStreamInfoListener.onBitStreamSelected(bitSteamId);
        }
        // Read before bitSteamId is updated at the end, so preBitStream is the outgoing stream and
        // curBitStream the incoming one.
        BitStream preBitStream = VideoUrlFetcher.getBitStreamListById(videoInfoHandler.bitSteamId, videoInfoHandler.bitStreamList);
        BitStream curBitStream = VideoUrlFetcher.getBitStreamListById(bitSteamId, videoInfoHandler.bitStreamList);

        if (!isNeedHideUI) {
            List<EasyWindow.SpanConfig> configs = new ArrayList<>();
            configs.add(new EasyWindow.SpanConfig(curBitStream.getBitStreamName() + "画质", "#00C1FF", true));
            ToastUtils.showWithSpan(context, "已为您切换至" + curBitStream.getBitStreamName() + "画质", 5000, configs);
        }
        if (onBitStreamChangedListener != null) {
            onBitStreamChangedListener.OnBitStreamChanging(preBitStream, curBitStream, isNeedHideUI);
            onBitStreamChangedListener.OnBitStreamChanged(curBitStream);
        }
        //更新码流码率
        videoInfoHandler.bitSteamId = bitSteamId;
        // Persisted under "btPostion" in SharedPreferencesManager.
        SharedPreferencesManager.getInstance().put("btPostion", videoInfoHandler.bitSteamId);
    }

    /**
     * Starts a resolved URL for an active session only. It records crash context, prepares the
     * player, drops any Host header and sets up the URL, then stamps the attempt time, starts, and
     * arms the prepare and no-segment watches; a rejected setUp logs and stops.
     */
    private void startPlaybackWithUrl(String videoUrl, String sessionId, String reason) {
        if (sdkPlayerView == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (!isPlaySessionActive(sessionId) || isRelease) {
            return;
        }
        String uuid = sdkInitModel == null ? "" : String.valueOf(sdkInitModel.getEpisodeNo());
        String episodeNum = sdkInitModel == null ? "" : String.valueOf(sdkInitModel.getEpisodeNum());
        // GLSURFACE maps to "GLSurface", TEXTURE to "TextureView" and every other render type to
        // "SurfaceView".
        String renderType = GSYVideoType.getRenderType() == GSYVideoType.GLSURFACE
                ? "GLSurface"
                : (GSYVideoType.getRenderType() == GSYVideoType.TEXTURE
                ? "TextureView"
                : "SurfaceView");
        String decoderName = GSYVideoType.isMediaCodec()
                ? "IJK_MediaCodec"
                : "IJK_FFmpeg";
        PlaybackCrashContext.updateSessionForOwner(
                playbackContextOwner,
                sessionId,
                episodeNum,
                uuid,
                videoUrl,
                renderType,
                decoderName,
                GSYVideoType.isMediaCodec() ? "hard" : "soft");
        PlaybackCrashContext.updateStageForOwner(playbackContextOwner, "preparing");

        sdkPlayerView.prepareForPlaybackStart("pure_start:" + reason);

        applyHostHeaderIfNeeded(videoUrl, SdkPlayerController.originHost);
        boolean setUpSuccess = setUpCurrentUrl(videoUrl);
        if (!setUpSuccess) {
            logDiag("event=pure_start_skip|ts=" + System.currentTimeMillis()
                    + "|sid=" + safeSidForDiag(sessionId)
                    + "|reason=setup_failed|source=" + reason);
            return;
        }
        // Stamped after a successful setUp and before startPlayLogic, so the first-segment window
        // is measured from the actual start.
        playbackAttemptStartMs = SystemClock.elapsedRealtime();
        sdkPlayerView.startPlayLogic();
        schedulePrepareTimeout(sessionId, reason);
        maybeScheduleNoSegmentFallback(videoUrl, sessionId, reason);
    }

    /**
     * Only one prepare watchdog is pending at a time: an earlier one is removed before the new one
     * is posted, and the session and generation recorded here are what onPrepared checks.
     */
    private void schedulePrepareTimeout(String sessionId, String reason) {
        if (handlerHolder == null || sdkPlayerView == null || isRelease) {
            return;
        }
        prepareWatchSid = sessionId;
        prepareWatchGeneration = recoveryGeneration;
        handlerHolder.removeCallbacks(prepareTimeoutWatchdog);
        handlerHolder.postDelayed(prepareTimeoutWatchdog, PREPARE_TIMEOUT_MS);
        logDiag("event=pure_prepare_watch_start|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(sessionId)
                + "|reason=" + reason
                + "|state=" + sdkPlayerView.getCurrentState());
    }

    /**
     * Skips arming when a frame has already been rendered in this session, since the watchdog
     * would only compare against an earlier start time.
     */
    private void scheduleFirstFrameWatchdog(String sessionId, String reason) {
        if (handlerHolder == null || sdkPlayerView == null || isRelease) {
            return;
        }
        if (lastFirstFrameRenderedMs > 0) {
            // first frame may arrive before prepared/onInfo; do not schedule stale watchdog.
            return;
        }
        firstFrameWatchSid = sessionId;
        firstFrameWatchStartMs = SystemClock.elapsedRealtime();
        handlerHolder.removeCallbacks(firstFrameWatchdog);
        handlerHolder.postDelayed(firstFrameWatchdog, FIRST_FRAME_TIMEOUT_MS);
        logDiag("event=pure_first_frame_watch_start|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(sessionId)
                + "|reason=" + reason);
    }

    /**
     * Runs once per session: the first call stamps the time, marks the stage playing and removes
     * the first-frame watchdog; later calls return at once.
     */
    private void markFirstFrameRendered(String source) {
        if (lastFirstFrameRenderedMs > 0) {
            return;
        }
        PlaybackCrashContext.updateStageForOwner(playbackContextOwner, "playing");
        lastFirstFrameRenderedMs = SystemClock.elapsedRealtime();
        // Setting playStartRealtimeMs here too makes the no-segment check skip its restart even if
        // onPlayBegin has not run yet.
        playStartRealtimeMs = lastFirstFrameRenderedMs;
        if (handlerHolder != null) {
            handlerHolder.removeCallbacks(firstFrameWatchdog);
        }
        logDiag("event=pure_first_frame_render|ts=" + System.currentTimeMillis()
                + "|sid=" + safeSidForDiag(firstFrameWatchSid)
                + "|source=" + source);
    }

    /**
     * Clears only the player's transient playback state and logs; the player stays a child of its
     * parent.
     */
    private void detachCurrentPlayerView(String reason) {
        TvVideoPlayer player = sdkPlayerView;
        if (player == null) {
            return;
        }
        player.clearTransientPlaybackStateForDetach();
        if (Debuger.shouldLogPlayDiag()) {
            Debuger.printfLog("PLAY_DIAG", "event=pure_player_view_detach|ts=" + System.currentTimeMillis()
                    + "|sid=" + GSYVideoManager.instance().getPlayTag()
                    + "|reason=" + reason);
        }
    }

    /**
     * releasePlayerView fully releases the player and resetPlayerForReuse only resets it; both
     * clear transient state first, and neither changes sdkPlayerView.
     */
    private void releasePlayerView(String reason) {
        TvVideoPlayer player = sdkPlayerView;
        if (player == null) {
            return;
        }
        detachCurrentPlayerView(reason);
        player.release();
    }

    private void resetPlayerForReuse(String reason) {
        TvVideoPlayer player = sdkPlayerView;
        if (player == null) {
            return;
        }
        detachCurrentPlayerView(reason);
        player.reset();
    }

    /**
     * Pauses rather than tears down and reports action 3 when media info exists; the session and
     * watchdogs stay armed.
     */
    @Override
    public void stop() {
        if (sdkPlayerView != null) {
            LogUtil.i(TAG + "--> stop:");
            sdkPlayerView.onVideoPause();
            if (videoInfoHandler != null && videoInfoHandler.sdkMediaModel != null) {
                dotVodPlay(3);
            }
        }
    }

    /**
     * Reloads the current model through next, so it goes through the episode-switch path.
     */
    @Override
    public void reStart() {
        LogUtil.i(TAG + "--> reStart : ");
        next(sdkInitModel);
    }

    /**
     * Marks the view released first so every callback guard rejects further work, then cancels
     * pending tasks and the session, releases network, player, info handler and controller, and
     * sends action 3 while the media model still exists.
     */
    @Override
    public void release() {
        LogUtil.i(TAG + "--> release() ");
        isRelease = true;
        PlaybackCrashContext.clearIfOwner(playbackContextOwner);
        isFirstPlay = true;
        startPlayTime = 0;
        cancelDelayPlayTask();
        cancelPlaybackSession("release");
        if (handlerHolder != null) {
            handlerHolder.removeCallbacksAndMessages(null);
        }
        if (netWorkManager != null && sdkInitModel != null) {
            LogUtil.i(TAG + "--> netWorkManager release " + sdkInitModel.getEpisodeNo());
            netWorkManager.release(sdkInitModel.getEpisodeNo());
            netWorkManager = null;
        }
        if (videoInfoHandler != null && videoInfoHandler.sdkMediaModel != null) {
            dotVodPlay(3);
        }
        if (sdkPlayerView != null) {
            if (handlerHolder != null) {
                handlerHolder.removeCallbacksAndMessages(null);
            }
            // The controller is detached from the player before release, so the player holds no
            // reference to a controller that is released just after.
            sdkPlayerView.setUiController(null);
            releasePlayerView("release");
            sdkPlayerView = null;
            LogUtil.i(TAG + "--> release sdkPlayerView end");
        }
        if (videoInfoHandler != null) {
            videoInfoHandler.release();
            videoInfoHandler = null;
        }
        if (uiController != null) {
            uiController.setPlayer(null);
            uiController.release();
            uiController = null;
        }
        // removeAllViews is called only on the main thread; from another thread the child views
        // stay attached.
        if (NiceUtil.isMainThread()) {
            removeAllViews();
        }
    }

    @Override
    public void onVideoResume(boolean isManualResume) {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->onVideoResume, seek" + isManualResume);

    }

    @Override
    public void onVideoStart() {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->onVideoStart,");
        if (onStateChangedListener != null) {
            onStateChangedListener.onVideoResume();
        }
    }

    @Override
    public void onVideoPause() {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->onVideoPause");
        if (onStateChangedListener != null) {
            onStateChangedListener.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->onVideoResume");
        if (onStateChangedListener != null) {
            onStateChangedListener.onVideoResume();
        }
    }

    /**
     * Order matters: a mismatch error goes to the audio/video handler, a terminal state swallows
     * everything, retryable codes with budget left block the failing route and retry, and anything
     * else except 38 and -38 is reported as final. Only the mismatch and terminal paths return
     * true.
     */
    @Override
    public boolean onError(int what, int extra) {
        if (isRelease) {
            LogUtil.i(TAG + "--> onError ignored after release,what=" + what + ",extra=" + extra);
            return false;
        }
        // With the mismatch watchdog disabled, the error is returned unhandled and none of the
        // retry or report paths below run for it.
        if (AudioVideoMismatchGuard.isMismatchError(what)) {
            if (!AudioVideoMismatchGuard.isWatchdogEnabled()) {
                LogUtil.i(TAG + "--> audio/video mismatch error received, but watchdog is disabled");
                return false;
            }
            return handleAudioVideoNoPictureError(extra);
        }
        if (audioVideoTerminalError) {
            return true;
        }
        LogUtil.e(TAG + "--> onError当前what" + what + ",extra:" + extra + ",sid=" + safeSidForDiag(playSessionId));
        PlaybackCrashContext.updateStageForOwner(playbackContextOwner, "error");
        PlaybackCrashContext.putForOwner(playbackContextOwner, "player_error_code", what + ":" + extra);

        // 播放失败自动重试
        if (isRetryError(what, extra) && retryCount < retryCountLimit) {
            // A failure inside the first-segment window blocks the host or IP route; a later
            // failure on an IP-literal URL blocks only HttpDNS for its origin.
            if (isWithinFirstSegmentFailureWindow()) {
                blockCurrentRouteForFirstSegmentFailure("play_error_first_segment");
            } else if (shouldUseDnsFallbackForCurrentUrl()) {
                blockHttpDnsForCurrentUrl("play_error");
            }
            retryPlay();
            return false;
        }

        // 38/-38 内部忽略报错
        if (what != 38 && what != -38) {
            // -192 gets the network-timeout message and every other final error the generic one;
            // the crash-context emergency log and both dots are sent before the UI error.
            PlaybackCrashContext.triggerEmergencyLogForOwner(
                    playbackContextOwner,
                    "pure_player_final:" + what + ":" + extra);
            dotSdkError("MediaPlayer onError", 1, what, "detail:what:" + what + ",extra:" + extra);
            callSdkError(what, what == -192 ? "网络超时，请检查当前网络" : "播放器错误，请在意见反馈中上传日志并联系客服");
            dotError(what, 1);
        }

        return false;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        if (isRelease) {
            return false;
        }
        LogUtil.i(TAG + "--> onInfo：" + what + ",extra:" + extra);
        // 3：视频开始渲染
        if (what == 3) {
            // Also counts as the first frame for the watchdog and the no-segment check, besides
            // notifying the first-frame listener.
            markFirstFrameRendered("info");
            if (onFirstFrameLoadListener != null) {
                onFirstFrameLoadListener.onFirstFrameLoaded();
            }
        }
        return false;
    }

    /**
     * Accepts a prepared callback only for the current session, player tags, manager listener and
     * recovery generation; TvbcSdkView.shouldAcceptPreparedCallback gives the verdict. For example
     * with no prepare watch yet (sid "" and generation -1), both watch checks pass.
     */
    @Override
    public void onPrepared() {
        String currentSid = playSessionId;
        boolean sessionMatched = TextUtils.isEmpty(prepareWatchSid)
                || TextUtils.equals(prepareWatchSid, currentSid);
        boolean generationMatched = prepareWatchGeneration < 0
                || prepareWatchGeneration == recoveryGeneration;
        boolean hasPlayer = sdkPlayerView != null;
        GSYVideoBaseManager manager = GSYVideoManager.instance();
        boolean tagMatched = hasPlayer
                && TextUtils.equals(sdkPlayerView.getPlayTag(), currentSid)
                && TextUtils.equals(manager.getPlayTag(), currentSid);
        boolean listenerMatched = hasPlayer && manager.listener() == sdkPlayerView;
        boolean recoveryAbsentOrMatched = !recoveryInFlight || generationMatched;
        // Allow preparing callbacks after recovery finish, but drop callbacks from cancelled recovery generations.
        if (!TvbcSdkView.shouldAcceptPreparedCallback(
                isRelease,
                isPlaySessionActive(currentSid),
                hasPlayer,
                tagMatched,
                listenerMatched,
                recoveryAbsentOrMatched,
                sessionMatched,
                generationMatched)) {
            logDiag("event=pure_on_prepared_stale_drop|ts=" + System.currentTimeMillis()
                    + "|sid=" + safeSidForDiag(currentSid)
                    + "|generation=" + recoveryGeneration
                    + "|prepare_watch_generation=" + prepareWatchGeneration
                    + "|recovery_in_flight=" + (recoveryInFlight ? 1 : 0)
                    + "|player_matches=" + (hasPlayer ? 1 : 0)
                    + "|tags_match=" + (tagMatched ? 1 : 0)
                    + "|listener_matches=" + (listenerMatched ? 1 : 0)
                    + "|watch_session_matches=" + (sessionMatched ? 1 : 0));
            return;
        }
        // On acceptance the prepare watchdog is removed, listeners are told, prepare dots are
        // sent, the first-frame watchdog is armed and the start check runs.
        preparedForCurrentSession = true;
        PlaybackCrashContext.updateStageForOwner(playbackContextOwner, "prepared");
        if (handlerHolder != null) {
            handlerHolder.removeCallbacks(prepareTimeoutWatchdog);
        }
        LogUtil.i(TAG + "--> onPrepared start sid=" + safeSidForDiag(currentSid));
        if (onStateChangedListener != null) {
            onStateChangedListener.onPrepared();
        }
        dotError(1, 0);
        dotPlay();
        dotVideoPlayFirstFrame();
        scheduleFirstFrameWatchdog(currentSid, "prepared");
        checkBegin(currentSid);
    }

    /**
     * 断流
     */
    @Override
    public boolean networkStuck() {
        LogUtil.i(TAG + "--> network stuck,Type:");
        return false;
    }

    @Override
    public int getCachePercent() {

        // getBuffterPoint is returned as the cache percentage, and 0 when no player exists.
        if (sdkPlayerView != null) {
            return sdkPlayerView.getBuffterPoint();
        }
        return 0;
    }

    @Override
    public int getCurrentPlayerState() {
        // 0 stands for no player; otherwise the GSY state of the player is returned.
        if (sdkPlayerView == null) {
            return 0;
        }
        return sdkPlayerView.getCurrentState();
    }

    @Override
    public String getNetSpeed() {
        if (sdkPlayerView == null) {
            // "0 KB/s" when there is no player.
            return "0 KB/s";
        }
        return sdkPlayerView.getNetSpeedText();
    }

    @Override
    public void setMute(boolean isMute) {
    }

    public boolean isInPlayingState() {
        if (sdkPlayerView != null) {
            return sdkPlayerView.isInPlayingState();
        }
        return false;
    }

    @Override
    public void setVideoVolume(int value) {
    }


    /**
     * Records the start time in DotController before reporting action 1, so the play dot carries
     * the prepared moment.
     */
    private void dotPlay() {
        DotController.setStartTime(System.currentTimeMillis());
        dotVodPlay(1);
    }

    /**
     * Sends menu-show dots for the More, Series and ShortEpisode tabs and ignores other tabs. List
     * tabs send one dot per item with its index as seat position; they need a non-empty list whose
     * first item has the expected type.
     */
    private void dotMenuShow(MenuType menuType, Object data) {
        if (videoInfoHandler == null || videoInfoHandler.sdkMediaModel == null) {
            return;
        }
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        if (menuType == MenuType.More) {
            // sdkInitModel is dereferenced here without a check; the media-model check above is
            // the only guard.
            String labels = LogDataUtil.createLabels(sdkInitModel.getEpisodeNo(), sdkInitModel.getEpisodeNum(), videoInfoHandler.sdkMediaModel.getContentType());
            String detail = LogDataUtil.rcmIdValue(sdkInitModel.getRcmId());
            postDot(() -> MddLogApi.eventDot(appContext, "drama_detail_page", "vod_more_setting", labels, detail));
        } else if (menuType == MenuType.Series) {
            if (!(data instanceof List)) {
                return;
            }
            List<?> menuItems = (List<?>) data;
            if ((menuItems.isEmpty()) || !(menuItems.get(0) instanceof SeriesMenuItem)) {
                return;
            }
            String contentType = "ott_catalog_info_copy_drama";
            if (uiController != null && uiController.isShortEpisode()) {
                contentType = "ott_episode_info_shortvod";
            }
            HashMap<String, Object> map = new HashMap<>();
            String episodeState;
            for (int i = 0; i < menuItems.size(); i++) {
                SeriesMenuItem seriesMenuItem = (SeriesMenuItem) menuItems.get(i);
                EpisodeHotInfo episodeHotInfo = seriesMenuItem.getEpisodeInfo();
                List<EpisodeHotInfoBaseList> videoBaseList = episodeHotInfo.getVideoBaseList();
                if (videoBaseList != null && videoBaseList.size() > 0) {
                    EpisodeHotInfoBaseList baseList = videoBaseList.get(0);
                    if (baseList != null) {
                        // The episode state is "0" when the first base-list entry's try type is
                        // "1", and "1" in every other case, including a null entry or an empty
                        // list.
                        episodeState = "1".equals(baseList.getTryType()) ? "0" : "1";
                    } else {
                        episodeState = "1";
                    }
                } else {
                    episodeState = "1";
                }
                // The map is reused, but each queued dot captures the extend string already built
                // from it, so clearing it for the next item does not change events already handed
                // to the executor.
                map.clear();
                map.put("vod_view", episodeState);
                map.put("is_vip", String.valueOf(episodeHotInfo.getVip()));
                map.put("source_voduuid", sdkInitModel.getEpisodeNo());
                map.put("search_key", sdkInitModel.getSearchKey());
                String labels = LogDataUtil.createLabels(episodeHotInfo.getEpisodeNo(), -1);
                String seat = LogDataUtil.wrapValue(
                        "-1",
                        "-1",
                        String.valueOf(i),
                        contentType,
                        "-1",
                        "-1",
                        String.valueOf(episodeHotInfo.getRcmdId()));
                String extend = LogDataUtil.createDetail(map);
                postDot(() -> MddLogApi.eventDot(
                        appContext,
                        2,
                        "drama_detail_page",
                        "vod_show",
                        labels,
                        seat,
                        "-1",
                        extend));
            }
            map.clear();
        } else if (menuType == MenuType.ShortEpisode) {
            if (!(data instanceof List)) {
                return;
            }
            List<?> menuItems = (List<?>) data;
            if ((menuItems.isEmpty()) || !(menuItems.get(0) instanceof ShortEpisodeMenuItem)) {
                return;
            }
            String contentType = "ott_episode_info_shortvod";
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < menuItems.size(); i++) {
                ShortEpisodeMenuItem episodeMenuItem = (ShortEpisodeMenuItem) menuItems.get(i);
                EpisodeInfo episodeInfo = episodeMenuItem.getEpisodeInfo();
                // Try type 1 gives vod_view "0" and is_vip "1"; any other value gives vod_view "1"
                // and is_vip "0".
                String viewType = episodeInfo.getTryType() == 1 ? "0" : "1";
                map.clear();
                map.put("vod_view", viewType);
                map.put("is_vip", episodeInfo.getTryType() == 1 ? "1" : "0");
                map.put("source_voduuid", sdkInitModel.getEpisodeNo());
                map.put("search_key", sdkInitModel.getSearchKey());
                String labels = LogDataUtil.createLabels(episodeInfo.getEpisodeNo(), -1);
                String seat = LogDataUtil.wrapValue(
                        "-1",
                        "-1",
                        String.valueOf(i),
                        contentType,
                        "-1",
                        "-1",
                        "-1");
                String extend = LogDataUtil.createDetail(map);
                postDot(() -> MddLogApi.eventDot(
                        appContext,
                        2,
                        "drama_detail_page",
                        "vod_show",
                        labels,
                        seat,
                        "-1",
                        extend));
            }
            map.clear();
        }
    }

    /**
     * Sends the SDK error dot with video and account ids added to the detail, then the
     * player-error dot, which also needs the model and returns after release.
     */
    private void dotSdkError(String SdkErrorCause, int type, int code, String detail) {

        if (sdkInitModel != null && context != null) {
            DotController.dotSdkError(context, SdkErrorCause, type, code, detail + ",VideoId" + ":" + sdkInitModel.getVideoId() + ",Account_id" + ":" + sdkInitModel.getAccountId());
        }
        dotVideoPlayerError(SdkErrorCause, type, code, detail);
    }


    @Override
    public void releaseSurface() {
        LogUtil.i(TAG + "-->,releaseSurface:");
    }

    /**
     * The surface callbacks only log the session tag, player state and surface identity, which
     * places surface events next to playback diagnostics.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.i(TAG + "--> surfaceChanged, sid=" + getCurrentSidForSurfaceDiag()
                + ", playerState=" + (sdkPlayerView != null ? sdkPlayerView.getCurrentState() : -1)
                + ", format=" + format
                + ", width=" + width
                + ", height=" + height
                + ", " + describeSurfaceHolder(holder));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i(TAG + "--> surfaceCreated, sid=" + getCurrentSidForSurfaceDiag()
                + ", playerState=" + (sdkPlayerView != null ? sdkPlayerView.getCurrentState() : -1)
                + ", " + describeSurfaceHolder(holder));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i(TAG + "--> surfaceDestroyed, sid=" + getCurrentSidForSurfaceDiag()
                + ", playerState=" + (sdkPlayerView != null ? sdkPlayerView.getCurrentState() : -1)
                + ", " + describeSurfaceHolder(holder));
    }

    /**
     * Measured sizes of zero are ignored; otherwise a measured size that differs from the last
     * requested one is passed to setVideoSize, which debounces and applies it.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.i(TAG + "-->  onSizeChanged Width：" + w + ",newHeight" + h + ",videoSize:" + videoSize);
        if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
        } else if (newWidth != getMeasuredWidth() || newHeight != getMeasuredHeight()) {
            newHeight = h;
            newWidth = w;
            setVideoSize(w, h);
        }
        LogUtil.i(TAG + "--> onSizeChanged ：" + getMeasuredHeight() + "," + getMeasuredWidth());
    }

    /**
     * Looks the id up among play infos for the current language type; false while no
     * VideoInfoHandler exists.
     */
    @Override
    public boolean isBitRateExist(int btrate) {
        if (videoInfoHandler == null) {
            return false;
        }
        if (VideoUrlFetcher.isBitStreamExist(btrate, videoInfoHandler.getPlayInfoListByLanguageType())) {
            return true;
        }
        return false;
    }

    /**
     * setCurrentProgress and setCurProgress both write only into the model; playback picks the
     * value up the next time initData copies it into curProgress.
     */
    public void setCurrentProgress(int curProgress) {
        if (sdkInitModel != null) {
            sdkInitModel.setProgress(curProgress);
        }
    }

    public void setCurProgress(int curProgress) {
        if (sdkInitModel != null) {
            sdkInitModel.setProgress(curProgress);
        }
    }

    /**
     * The ratio argument is only logged; the show type and the player ratio are set to 16:9
     * whatever value is passed.
     */
    @Override
    public void setVideoRatio(int ratio) {
        if (sdkPlayerView != null) {
            LogUtil.i(TAG + "--> setVideoRatio: " + ratio);
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
            sdkPlayerView.setVideoRatio(GSYVideoType.SCREEN_TYPE_16_9);
        }
    }

    /**
     * Creates or reuses the player and starts URL resolution before stamping onRequestSucceedTime
     * and the first-frame start time, then runs ServiceParamChecker, whose results are only
     * logged.
     */
    @Override
    public void onGetServiceSucceed(JSONObject direction, SDKMediaModel sdkMediaModel) {

        initMediaPlayer();
        onRequestSucceedTime = System.currentTimeMillis();
        DotController.firstFrameStartTime = System.currentTimeMillis();
        //check
        CheckManager.with(context)
                .addCheck(new ServiceParamChecker(sdkMediaModel, sdkInitModel, videoInfoHandler))
                .startCheck(new OnCheckListener() {
                    @Override
                    public void onAllPass() {
                        LogUtil.i(TAG + "--> CheckManager check: " + "ok " + "onAllPass");
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtil.i(TAG + "--> CheckManager onError:  " + s);
                    }
                });

    }

    /**
     * A service failure is reported as a request dot with an empty URL and playType 0; no UI error
     * is raised here.
     */
    @Override
    public void onGetServiceError(String desc, int code) {
        dotVideoRequest("", 0);
    }

    /**
     * Posted with zero delay so the reset and initData run after the current main-thread work
     * finishes; handlerHolder is set by both constructors.
     */
    public void startDelayPlayTask(final SdkInitModel sdkInitModel) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                resetPlayerForReuse("episode_switch");
                initData(sdkInitModel);
            }
        };
        delayTask = task;
        handlerHolder.postDelayed(task, 0);
    }

    /**
     * Safe to call when nothing is pending; the reference is cleared either way.
     */
    public void cancelDelayPlayTask() {
        if (handlerHolder != null && delayTask != null) {
            handlerHolder.removeCallbacks(delayTask);
        }
        delayTask = null;
    }

    @Override
    public void setHeaderTailer(int whetherSkipHeaderTailer) {
        int headerState = HeaderTailerState.headerState;
    }

    /**
     * Sends a click dot for resolution, speed, series and short-episode items and ignores any
     * other item type. Series and short-episode dots carry the clicked position as seat index, and
     * series dots also carry episode state and VIP flags like dotMenuShow.
     */
    private void dotMenuClick(MenuItem item, int position) {
        if (videoInfoHandler == null || videoInfoHandler.sdkMediaModel == null) {
            return;
        }
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        if (item instanceof ResolutionMenuItem) {
            String labels = LogDataUtil.createLabels(sdkInitModel.getEpisodeNo(), sdkInitModel.getEpisodeNum(), videoInfoHandler.sdkMediaModel.getContentType(), ((ResolutionMenuItem) item).getResolutionId());
            postDot(() -> MddLogApi.eventDot(appContext, "drama_detail_page", "vod_bitrate_select", labels, LogDataUtil.defaultValue()));
        } else if (item instanceof PlaySpeedMenuItem) {
            PlaySpeedMenuItem playSpeedMenuItem = (PlaySpeedMenuItem) item;
            String labels = LogDataUtil.createLabels(sdkInitModel.getEpisodeNo(), sdkInitModel.getEpisodeNum(), videoInfoHandler.sdkMediaModel.getContentType(), playSpeedMenuItem.getPlaySpeed());
            postDot(() -> MddLogApi.eventDot(appContext, "drama_detail_page", "vod_multiple_select", labels, LogDataUtil.defaultValue()));
        } else if (item instanceof SeriesMenuItem) {
            SeriesMenuItem seriesMenuItem = (SeriesMenuItem) item;
            EpisodeHotInfo episodeHotInfo = seriesMenuItem.getEpisodeInfo();

            String contentType = "ott_catalog_info_copy_drama";
            if (uiController != null && uiController.isShortEpisode()) {
                contentType = "ott_catalog_info_copy_shortvod";
            }
            String episodeState;
            List<EpisodeHotInfoBaseList> videoBaseList = episodeHotInfo.getVideoBaseList();
            if (videoBaseList != null && videoBaseList.size() > 0) {
                EpisodeHotInfoBaseList tvInfo = videoBaseList.get(0);
                if (tvInfo == null) {
                    episodeState = "1";
                } else if ("1".equals(tvInfo.getTryType())) {
                    episodeState = "0";
                } else {
                    episodeState = "1";
                }
            } else {
                episodeState = "1";
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("vod_view", episodeState);
            map.put("is_vip", String.valueOf(episodeHotInfo.getVip()));
            map.put("source_voduuid", sdkInitModel.getEpisodeNo());
            map.put("search_key", sdkInitModel.getSearchKey());
            String labels = LogDataUtil.createLabels(episodeHotInfo.getEpisodeNo(), -1);
            String seat = LogDataUtil.wrapValue(
                    "-1",
                    "-1",
                    String.valueOf(position),
                    contentType,
                    "-1",
                    "-1",
                    String.valueOf(episodeHotInfo.getRcmdId()));
            String extend = LogDataUtil.createDetail(map);
            postDot(() -> MddLogApi.eventDot(
                    appContext,
                    2,
                    "drama_detail_page",
                    "vod_click",
                    labels,
                    seat,
                    "-1",
                    extend));
        } else if (item instanceof ShortEpisodeMenuItem) {
            ShortEpisodeMenuItem episodeMenuItem = (ShortEpisodeMenuItem) item;
            EpisodeInfo episodeInfo = episodeMenuItem.getEpisodeInfo();
            String labels = LogDataUtil.createLabels(episodeInfo.getEpisodeNo(), -1);
            String seat = LogDataUtil.wrapValue(
                    "-1",
                    "-1",
                    String.valueOf(position),
                    "ott_catalog_info_copy_shortvod",
                    "-1",
                    "-1",
                    "-1");
            postDot(() -> MddLogApi.eventDot(appContext, "drama_detail_page", "vod_click", labels, seat));
        }
    }

    @Override
    public TvVideoPlayer getPlayer() {
        return sdkPlayerView;
    }


    /**
     * Adds the controller before the player; since the addView override inserts non-controller
     * views at the controller's index, the player still ends up beneath the controller.
     */
    private void ensurePlayerViewsAttached() {
        if (uiController != null && uiController.getParent() != this) {
            detachFromParent(uiController);
            addView(uiController);
        }
        if (sdkPlayerView != null && sdkPlayerView.getParent() != this) {
            detachFromParent(sdkPlayerView);
            addView(sdkPlayerView);
        }
    }

    /**
     * Frees the child from any earlier parent so the following addView does not fail for a view
     * that already has one.
     */
    private void detachFromParent(View child) {
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
    }

    private void postDot(Runnable task) {
        DOT_EXECUTOR.execute(task);
    }

    /**
     * Plays a given URL without the service request: it cancels the session, removes every child
     * including the controller, replaces the player with a new one using a 15 000 ms timeout, and
     * starts it under a "direct_url" session. No UI controller is attached on this path.
     */
    public void initMediaPlayer(String videoUrl) {
        LogUtil.i(TAG + "--> initMediaPlayer Start:");
        cancelPlaybackSession("init_media_player_url");
        detachCurrentPlayerView("init_media_player_url");
        removeAllViews();
        if (sdkPlayerView != null) {
            LogUtil.i(TAG + "--> sdkPlayerView != null sdkPlayerView.release() :");
            releasePlayerView("init_media_player_url");
            sdkPlayerView = null;
        }


        if (sdkPlayerView == null) {
            sdkPlayerView = new TvVideoPlayer(context);
            addView(sdkPlayerView);
            sdkPlayerView.setSeekOnStart(curProgress);
            GSYVideoManager.instance().setTimeOut((15 * 1000), true);
            sdkPlayerView.getGSYVideoManager().setPlayerListener(PurePlayerView.this);
            sdkPlayerView.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
                PlaybackCrashContext.updatePositionForOwner(playbackContextOwner, currentPosition, duration);
                if (videoProgressListener != null) {
                    videoProgressListener.onProgress(progress, secProgress, currentPosition, duration);
                }
            });
            final String sessionId = startNewPlaySessionId("direct_url");
            bindSessionCallback(sessionId);
            startPlaybackWithUrl(videoUrl, sessionId, "direct_url");
        }
        LogUtil.i(TAG + "--> initMediaPlayer End:");
    }

    /**
     * getCurrentPosition and getDuration return 0 when no player exists and otherwise pass on the
     * player's values.
     */
    @Override
    public int getCurrentPosition() {
        if (sdkPlayerView != null) {
            return sdkPlayerView.getCurrentPositionWhenPlaying();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (sdkPlayerView != null) {
            return sdkPlayerView.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public void closeAd(int type) {

    }

    public MddPlayerUIController getUiController() {
        return uiController;
    }

    /**
     * "-1" stands for no URL, both after release and before the player and info handler exist.
     */
    public String getVideoUrl() {
        if (isRelease) {
            return "-1";
        }
        if (sdkPlayerView != null && videoInfoHandler != null) {
            return VideoUrlFetcher.getVideoUrlByBitsteamId(videoInfoHandler.bitSteamId, videoInfoHandler.getPlayInfoListByLanguageType());
        }
        return "-1";
    }

    @Override
    public void onGetAdSucceed(List<AdListModel> adList) {
    }

    /**
     * Also sets the HLS reconnect flag to the same value; call setDisableIjkHlsReconnectForScene
     * afterwards to set it separately.
     */
    public void setPreferOriginUrlForFirstStart(boolean preferOriginUrlForFirstStart) {
        this.preferOriginUrlForFirstStart = preferOriginUrlForFirstStart;
        this.disableIjkHlsReconnectForScene = preferOriginUrlForFirstStart;
    }

    public void setDisableIjkHlsReconnectForScene(boolean disableIjkHlsReconnectForScene) {
        this.disableIjkHlsReconnectForScene = disableIjkHlsReconnectForScene;
    }

    /**
     * Updates the controller layout at once, but focusability is applied only the next time
     * initUiController runs.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (uiController != null) {
            uiController.switchScreen(isFullScreen);
        }
    }

}
