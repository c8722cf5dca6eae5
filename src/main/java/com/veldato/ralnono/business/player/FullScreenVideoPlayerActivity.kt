/*
 * Runs a full-screen TV player over a short-episode list. initViews requests episode data, and the
 * sync observer initializes the player SDK. PlayerInitializedListener then creates and wires the
 * player view, and startPlayEpisode, preStartPlay, startPlay and StartPlaybackAction build and
 * start an SdkStartModel. The activity itself receives the player, authorization, buffer,
 * progress, menu and key callbacks, which share fields such as episodeNum, episodeInfo,
 * startModel, authorizeCode and progressMs. Completion and up/down switching move through
 * episodeInfos, while a language change reopens the episode in another screen.
 */
package com.veldato.ralnono.business.player

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.device.ActivityStack
import app.device.PlayerRenderTypeResolver
import app.device.PlayerTypeApplier
import app.device.appContext
import app.device.currentAccountId
import app.device.isSessionActive
import app.device.logDebug
import app.device.logDebugTag
import app.device.dpToPx
import app.device.startByUrl
import app.device.startIntent

import app.analytics.DetailLogs
import app.analytics.DetailLogs2
import app.cache.SafeRunner
import app.user.UserInfoManager

import adconfig.AdDisplayConfig

import netdiag.DiagnosisListener
import netdiag.NetDiagnoser

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.SpUtils
import com.veldato.common.utils.window.EasyWindow
import com.veldato.common.utils.window.ToastWindow
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.mine.setting.FeedBackActivity
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.core.http.bean.IHttpRes
import com.veldato.players.palyer.core.listener.OnInitializedListener
import app.device.logInfoTag
import app.cache.getEpisodeWatchHistoryDao
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.players.palyer.controller.view.controller.listener.OnGetPlayerMenuInfoListener
import com.veldato.players.palyer.controller.view.controller.listener.OnSwitchUpDownVideo
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.EpisodeMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.LanguageMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.MoreMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.PlaySpeedMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ResolutionMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.SeriesMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ShortEpisodeMenuItem
import com.veldato.players.palyer.core.PublicSdkController
import com.veldato.players.palyer.core.PurePlayerSdk
import com.veldato.players.palyer.core.PurePlayerView
import com.veldato.players.palyer.core.listener.OnAuthorizeResultListener
import com.veldato.players.palyer.core.listener.OnBufferChangedListener
import com.veldato.players.palyer.core.listener.OnSdkErrorListener
import com.veldato.players.palyer.core.listener.OnSeekCompleteListener
import com.veldato.players.palyer.core.listener.OnStateChangedListener
import com.veldato.players.palyer.core.model.EpisodeInfo
import com.veldato.players.palyer.core.model.ParameterModel
import com.veldato.players.palyer.core.model.SdkInitModel
import com.veldato.players.palyer.core.model.SdkStartModel
import com.veldato.tvlog.DeviceUtil
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.PlyaerSPUtils
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.tvlayout.TvFrameLayout
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed

import record.EpisodeRecordViewModel
import qa.VideoDetailManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the SDK and menu callback interfaces directly. Its callbacks fire once
 * bindPlayerListeners, attachPlayerView and StartPlaybackAction have registered this activity on
 * the player view or its controller.
 */
class FullScreenVideoPlayerActivity :
    TvBaseActivity(),
    OnStateChangedListener,
    OnSdkErrorListener,
    OnAuthorizeResultListener,
    ViewTreeObserver.OnGlobalFocusChangeListener,
    OnBufferChangedListener,
    OnGetPlayerMenuInfoListener,
    GSYVideoProgressListener,
    OnSwitchUpDownVideo,
    PublicSdkController.OnErrorClickListener,
    PublicSdkController.OnMenuItemClickListener,
    OnSeekCompleteListener {
    /**
     * Built lazily on first access and captures the playerListener value at that moment. initViews
     * assigns a TracerouteLogListener, and onDestroy cancels the diagnoser.
     */
    private val sdkConfig by lazy {
        NetDiagnoser(
            appContext(),
            PlyaerSPUtils.getString("PLAY_HOST", "play-host.example"),
            playerListener
        ).apply {
            version = "1.8.00.02"
            appName = getString(com.veldato.ui.R.string.app_name)
            productId = "180002"
            deviceId = DeviceUtil.getAndroidId(MainApplicationLike.context()) ?: ""
            verbose = true
        }
    }

    /**
     * Model of the episode now loaded into the player. applyStartModel replaces it, and
     * StartPlaybackAction compares it by identity to drop stale start requests.
     */
    private var startModel: SdkStartModel? = null

    private var episodeNo: String? = null

    /**
     * Copy id from the sync response, sent with collection requests and duration uploads.
     */
    private var copyId = 0L

    // 0 = not collected, 1 = collected
    private var collectionType = 0

    /**
     * Number of the playing episode, taken from the hisEpisodeNum extra (default 1) and updated by
     * playEpisode. uploadProgress reads it as a 1-based position into episodeInfos, while other
     * code matches it against EpisodeInfo.episodeNum.
     */
    private var episodeNum = 1

    private var episodeInfo: EpisodeInfoRsp? = null

    /**
     * Last code from onAuthorizeResult. 20010 and 20012 make Enter open the member center and keep
     * onRestart from resuming. showPlayState(false) resets it to 0, so a later buffer callback
     * clears that state.
     */
    private var authorizeCode = 0

    /**
     * Makes sure the collected state is pushed to the controller only on the first authorization
     * with code 0.
     */
    private var collectionHandled = false

    private var playerView: PurePlayerView? = null


    /**
     * Time of the last unconfirmed back press, compared by handleBackPress against
     * backConfirmIntervalMs.
     */
    private var lastBackPressTime = 0L
    private val backConfirmIntervalMs = 2000

    /**
     * Playback position in ms, saved in onPause and onStop, restored in onRestart and raised by
     * captureLanguageSwitchProgress.
     */
    private var progressMs: Int = 0

    /**
     * Counts onProgress callbacks; every 30th triggers uploadProgress and resets the count to 0.
     */
    private var progressTicks = 0

    /**
     * Trimmed searchWord extra, copied to the start model's searchKey.
     */
    private var searchWord: String? = null


    override fun getLayoutResId(): Int = R.layout.activity_full_screen_video_player

    /**
     * The block registers observers for the sync, collect and detail live data with owner.
     * initViews touches the delegate before it requests any data.
     */
    private val episodeViewModel by getViewModel(EpisodeRecordViewModel::class.java) { owner ->

        episodeSyncLiveData.observe(owner) {
            // A successful sync stores the episode data, copy id and collection type, then
            // initializes the SDK. The player view is created only in
            // PlayerInitializedListener.onSuccess, so nothing plays before that.
            if (it.httpIsSuccess) {
                it.data?.let { data ->
                    logDebug("episodeCn:" + data.episodeCn)
                    episodeInfo = it.data
                    setCopyId(data.copyId)
                    setCollectionType(data.isCollected)
                    val parameterModel: ParameterModel = VideoDetailManager.createParameterModel()
                    // Player type and render type are resolved on every init and written into the
                    // parameter model before initSdk receives it.
                    val playerTypeCurrent = PlayerTypeApplier.applyCurrentType("fullscreen_player:initSdk")
                    parameterModel.videoPlayerType = playerTypeCurrent
                    parameterModel.videoRenderType = PlayerRenderTypeResolver.resolveAndApply()
                    LogUtils.iTag(
                        "FullScreenVideoPlayerActivity",
                        "player_type_converge initSdk source=fullscreen_player:initSdk playerType=$playerTypeCurrent, renderType=${parameterModel.videoRenderType}"
                    )
                    purePlayerSdk.initSdk(parameterModel, PlayerInitializedListener(this@FullScreenVideoPlayerActivity, data))
                }
            } else {
                // A failed sync shows the error panel, and no SDK init happens.
                showPlayState(true, "网络出现异常，请重试")
            }
        }

        //观察收藏接口
        collectLiveData.observe(owner) {
            // The response's collectionType replaces the local one. It drives both the
            // controller's collected mark and the toast: 1 confirms collecting, and any other
            // value confirms cancelling.
            if (it.httpIsSuccess) {
                it.data?.let { data ->
                    setCollectionType(data.collectionType)
                    playerView?.uiController?.setCollected(data.collectionType == 1)
                    if (data.collectionType == 1) {
                        val spans = arrayListOf(
                            EasyWindow.SpanConfig(
                                "【我的收藏】",
                                "#00C1FF", true
                            )
                        )
                        ToastUtils.showShort("收藏成功，可在【我的收藏】中找到", spans)
                    } else {
                        ToastUtils.showShort("已取消收藏")
                    }
                }
            }
        }
        // Responses to loadEpisodeInfo, which only a language switch issues, go to
        // EpisodeInfoResponseHandler.
        episodeDetailLiveData.observe(owner, EpisodeInfoResponseHandler(this@FullScreenVideoPlayerActivity))
    }

    /**
     * Created on first use by PlayerSdkFactory and released in onDestroy and onBackPressed.
     */
    private val purePlayerSdk: PurePlayerSdk by lazy(PlayerSdkFactory())
    /**
     * Set by the first onVideoPause. After that, pauses report type 3 and resumes report type 2,
     * while the very first pause reports nothing.
     */
    private var hasPaused = false

    private var playerListener: DiagnosisListener? = null

    private var defaultMode = 3

    /**
     * Read from preferences in initViews, with "-1" as the default, and copied into the start
     * model's rcmId.
     */
    private var recommendId: String? = "-1"

    /**
     * Requests the episode sync only when the episodeNo extra is present. Without it, no sync
     * observer fires and the player is never created. The extras read here are the ones newIntent
     * puts.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        recommendId = SpUtils.getString("apk_user_behavior_point_rcmd_id", "-1")
        searchWord = intent.getStringExtra("searchWord")?.trim()
        episodeNo = intent.getStringExtra("episodeNo")
        episodeNum = intent.getIntExtra("hisEpisodeNum", 1)
        episodeNo?.let {
            episodeViewModel.loadEpisodeSync(it)
        }
        playerListener = TracerouteLogListener()
    }

    override fun setupListeners() {
        super.setupListeners()
        // The listener only logs and returns superResult, so focus search keeps its default
        // result.
        findViewById<TvFrameLayout>(R.id.flRootView).setOnFocusSearchListener { focused, direction, superResult ->
            LogUtils.d(
                "VideoDetailActivity",
                "FullScreenVideoPlayerActivity: RootView",
                "focused $focused",
                "superResult $superResult",
                "direction $direction"
            )
            superResult
        }
    }

    override fun initData() {
        val container = findViewById<TvFrameLayout>(R.id.flRootView)
        container.disableFocusScale()
    }

    fun setCollectionType(type: Int) {
        collectionType = type
    }

    fun setCopyId(copyId: Long) {
        this@FullScreenVideoPlayerActivity.copyId = copyId
    }

    fun getCopyId(): Long {
        return copyId
    }

    /**
     * Hides the buffer spinner and the logo in both cases. Showing sets the message. Hiding also
     * resets authorizeCode to 0, so onBufferStart, onBufferEnd, onVideoResume and preStartPlay
     * clear a pending upgrade code.
     */
    private fun showPlayState(isShow: Boolean, msg: String = "") {
        playerView?.uiController?.hideBuffer()
        findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        if (isShow) {
            findViewById<FrameLayout>(R.id.playStateContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvErrorMsgBefore).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvErrorMsgBefore).text = msg
        } else {
            authorizeCode = 0
            findViewById<TextView>(R.id.tvErrorMsgBefore).visibility = View.GONE
            findViewById<FrameLayout>(R.id.playStateContainer).visibility = View.GONE
            findViewById<TextView>(R.id.tvErrorMsgBefore).text = msg
        }
    }

    /**
     * The model is applied first, then the old playback is released and the SDK gets the new
     * model. With isCanPlay false, as onUserInfoMsgEvent passes when this activity is not on top,
     * the model is staged but startPlay is not called.
     */
    private fun preStartPlay(sdkStartModel: SdkStartModel?, isCanPlay: Boolean = true, fullScreen: Boolean) {
        showPlayState(false)
        applyStartModel(sdkStartModel)
        playerView?.release()
        // setPlayModel runs only once a player view exists, which is after SDK init has succeeded.
        if (playerView != null) purePlayerSdk.setPlayModel(startModel, true, 180002)
        LogUtils.i("FullScreenVideoPlayerActivity", "auto_next_trace preStartPlay episode=${startModel?.episodeNum}, isCanPlay=$isCanPlay, fullScreen=$fullScreen")
        if (isCanPlay) {
            startPlay()
        }
    }

    /**
     * A null argument falls back to a model built from the episodeNo extra; if that is null too,
     * startModel stays null and startPlay does nothing. The model is then filled from episodeInfo
     * and the stored bitStreamId, default 2.
     */
    private fun applyStartModel(sdkStartModel: SdkStartModel?) {
        startModel = sdkStartModel
        if (startModel == null) {
            startModel = episodeNo?.let { episodeNo ->
                VideoDetailManager.createStartModelForEpisode(episodeNo)
            }
        }
        startModel?.apply {
            this@FullScreenVideoPlayerActivity.episodeInfo?.let { episodeCn = it.episodeCn }
            // selectEpisode receives episodeNum, so the model points at the episode currently
            // chosen in this activity.
            selectEpisode(startModel?.episodeNo, this@FullScreenVideoPlayerActivity.episodeNum)
            episodeInfos = this@FullScreenVideoPlayerActivity.episodeInfo?.episodeInfos
            bitStreamId = SpUtils.getInt("bitStreamId", 2)
        }
    }

    /**
     * startFromBeginning forces progress 0, which onCompleted uses so the next episode starts at
     * its beginning. Otherwise the progress built from rsp and episodeNum is kept. tryType is
     * copied because onUserInfoMsgEvent later branches on it.
     */
    private fun startPlayEpisode(rsp: EpisodeInfoRsp, startFromBeginning: Boolean = false) {
        val mode = VideoDetailManager.buildStartModelFromInfo(rsp, episodeNum)
        if (startFromBeginning) {
            mode.progress = 0
        }
        mode.tryType = rsp.tryType
        if (startModel != null) {
            playerView?.release()
        }
        attachPlayerView()
        preStartPlay(mode, fullScreen = true)
    }

    /**
     * The container is emptied and the view is removed from any former parent first, because
     * Android rejects adding a view that already has a parent. The view is added with a 4 dp
     * bottom margin.
     */
    private fun attachPlayerView() {
        findViewById<FrameLayout>(R.id.playerContainer).removeAllViews()
        val mParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mParams.bottomMargin = 4.dpToPx()
        playerView?.apply {
            (parent as? ViewGroup)?.removeView(this)
            this@FullScreenVideoPlayerActivity.findViewById<FrameLayout>(R.id.playerContainer).addView(this, mParams)
        }
        playerView?.apply {
            onGetPlayerMenuInfoListener = this@FullScreenVideoPlayerActivity
            setFullScreen(true)
        }
        playerView?.videoProgressListener = this
    }

    /**
     * Called once from PlayerInitializedListener.onSuccess, right after the view is created and
     * before the first startPlayEpisode.
     */
    private fun bindPlayerListeners() {
        playerView?.setOnStateChangedListener(this)
        playerView?.setOnAuthorizeResultListener(this)
        playerView?.setOnSdkErrorListener(this)
        playerView?.setOnErrorClickListener(this)
        playerView?.setOnBufferChangedListener(this)
        playerView?.setOnSeekCompleteListener(this)
    }

    /**
     * Preferences and the skip flag are read inside launchIO, and the playback action is posted
     * back with launchMain. The title is null when no entry matches episodeNum.
     */
    private fun startPlay() {
        logDebugTag("FullScreenVideoPlayerActivity", "startPlay")
        // The container may have been hidden, so it is made visible before playback begins.
        findViewById<FrameLayout>(R.id.playerContainer).apply {
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
        }
        // The model is captured now. StartPlaybackAction later compares it by identity with
        // startModel and drops it if another episode was applied in between.
        startModel?.let { playModel ->
            launchIO {
                val bestStreamId = SpUtils.getInt("bitStreamId", 2)
                val skipHeadTail = AdDisplayConfig.isDisplayOff()
                // The title lookup matches episodeNum against EpisodeInfo.episodeNum, not a list
                // index, and gives null when nothing matches.
                val currentTitle = episodeInfo?.episodeInfos?.find { it.episodeNum == episodeNum }?.shortTitle
                launchMain {
                    StartPlaybackAction(
                        activity = this@FullScreenVideoPlayerActivity,
                        sdkStartModel = playModel,
                        bestStreamId = bestStreamId,
                        skipHeadTail = skipHeadTail,
                        title = currentTitle
                    )()
                }
            }
        }
        // A separate background task writes the model's totalDuration to the watch history. It
        // runs only when the duration is above 0 and isSessionActive is false, through
        // SafeRunner.runOrFalse with a label.
        launchIO {
            startModel?.let { sdkStartModel: SdkStartModel ->
                val totalDuration = sdkStartModel.totalDuration
                if (totalDuration > 0 && !isSessionActive())
                    episodeNo?.let { episodeNo ->
                        SafeRunner.runOrFalse(
                            "FullScreenVideoPlayerActivity.updateTotalDuration", EpisodeSaveAction(
                                totalDuration, episodeNo
                            )
                        )
                    }
            }
        }
    }


    /**
     * episodeNum is set before startPlayEpisode so the new start model and the menu selection use
     * the new episode. Without loaded episodeInfo, only the buffer indicator changes.
     */
    private fun playEpisode(episodeInfo: EpisodeInfo, startFromBeginning: Boolean = false) {
        episodeNum = episodeInfo.episodeNum
        playerView?.uiController?.showBuffer(false, true)
        this@FullScreenVideoPlayerActivity.episodeInfo?.let { rsp ->
            startPlayEpisode(rsp, startFromBeginning)
        }
    }

    override fun onStarted() {
        logDebugTag("FullScreenVideoPlayerActivity", "onStarted")
        uploadProgress()
        reportPlayType(1)
    }

    override fun onPaused() {
    }

    override fun onStopped() {
        logDebugTag("FullScreenVideoPlayerActivity", "onStopped")
    }

    override fun onPrepared() {
        // Once the SDK reports it is prepared, the controller is marked as playing and the buffer
        // indicator is hidden.
        playerView?.uiController?.startOrPause(true)
        playerView?.uiController?.hideBuffer()
        logDebugTag("FullScreenVideoPlayerActivity", "onPrepared")
    }

    /**
     * setCurProgress mirrors the SDK progress on the view. Uploads are throttled: callbacks 1 to
     * 29 only count, and the 30th uploads.
     */
    override fun onProgress(progress: Int, secProgress: Int, currentPosition: Int, duration: Int) {
        playerView?.setCurProgress(progress)
        progressTicks++
        if (progressTicks >= 30) {
            progressTicks = 0
            uploadProgress()
        }
    }


    /**
     * Progress is uploaded before moving on. findNextEpisode is asked to loop; a null result ends
     * here without switching, and otherwise the next episode plays from position 0.
     */
    override fun onCompleted() {
        uploadProgress()
        logDebugTag("FullScreenVideoPlayerActivity", "onCompleted")
        val current = episodeNum
        val nextEpisode = VideoDetailManager.findNextEpisode(episodeInfo?.episodeInfos, current, loopOnCompletion = true) ?: return
        LogUtils.i("FullScreenVideoPlayerActivity", "auto_next_trace onCompleted current=$current, next=${nextEpisode.episodeNum}")
        playEpisode(nextEpisode, true)
    }

    override fun onError(type: Int, message: String?) {
        uploadProgress()
        logDebugTag("FullScreenVideoPlayerActivity", "onError:$type,message:$message")
    }

    override fun onSeekCompleted() {
        uploadProgress()
    }

    override fun onAuthorizeResult(code: Int, message: String?) {
        LogUtils.i(
            "========================onAuthorizeResult============================",
            "code:$code ",
            "message:$message "
        )
        // The code is stored first so key handling and onRestart can check it. 20010 and 20012
        // both show the upgrade panel with cover and badge, log the buy-button show and click, and
        // open the member center at once. 0 hides the panel, and any other code shows message as
        // the panel title.
        authorizeCode = code
        when (code) {
            20010 -> {
                playerView?.uiController?.hideBuffer()
                findViewById<FrameLayout>(R.id.playStateContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.str_update_your_vip)
                findViewById<TextView>(R.id.tvErrorMsgBefore).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#00C1FF"))
                findViewById<ImageView>(R.id.ivLogo).visibility = View.VISIBLE
                DetailLogs.showVipBuyButton(LogDataUtil.createLabel2(episodeInfo?.episodeNo ?: "-1", "-1"))
                episodeInfo?.let {
                    // Image loads are skipped once the activity is finishing or destroyed.
                    if (!isActivityGone(this)) {
                        findViewById<ImageView>(R.id.ivPlayStateCover).glideLoad(it.picH)
                        findViewById<ImageView>(R.id.ivPlayStateCoverAboveLayer).glideLoad(R.drawable.ic_vip)
                    }
                }
                MemberCenterActivity.launch(
                    this@FullScreenVideoPlayerActivity, episodeNo =  episodeNo,episodeNum =  episodeNum
                )
                DetailLogs.clickVipBuyButton(LogDataUtil.createLabel2(episodeInfo?.episodeNo ?: "-1", "-1"))
            }

            20012 -> {
                playerView?.uiController?.hideBuffer()
                findViewById<ImageView>(R.id.ivLogo).visibility = View.VISIBLE
                DetailLogs.showVipBuyButton(LogDataUtil.createLabel2(episodeInfo?.episodeNo ?: "-1", "-1"))
                findViewById<FrameLayout>(R.id.playStateContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.str_update_your_vip)
                findViewById<TextView>(R.id.tvErrorMsgBefore).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#00C1FF"))
                episodeInfo?.let {
                    if (!isActivityGone(this)) {
                        findViewById<ImageView>(R.id.ivPlayStateCover).glideLoad(it.picH)
                        findViewById<ImageView>(R.id.ivPlayStateCoverAboveLayer).glideLoad(R.drawable.ic_vip)
                    }
                }
                MemberCenterActivity.launch(
                    this@FullScreenVideoPlayerActivity, episodeNo =  episodeNo,episodeNum =  episodeNum
                )
                DetailLogs.clickVipBuyButton(LogDataUtil.createLabel2(episodeInfo?.episodeNo ?: "-1", "-1"))
            }

            0 -> {
                findViewById<FrameLayout>(R.id.playStateContainer).visibility = View.GONE
                //收藏状态。
                episodeInfo?.let {
                    // This return leaves onAuthorizeResult, so later authorizations with code 0
                    // skip the collection update.
                    if (collectionHandled) return
                    collectionHandled = true
                    if (it.sameSeriesInfos.isNullOrEmpty()) {
                        playerView?.uiController?.setCollected(collectionType == 1)
                    } else {
                        playerView?.uiController?.setCollected(collectionType == 1)
                    }
                }
            }

            else -> {
                // Other codes still log the buy-button show, and they use a muted title colour
                // instead of the highlight colour.
                playerView?.uiController?.hideBuffer()
                findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
                DetailLogs.showVipBuyButton(LogDataUtil.createLabel2(episodeInfo?.episodeNo ?: "-1", "-1"))
                findViewById<FrameLayout>(R.id.playStateContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitle).text = message
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#CCF3F3F3"))
                findViewById<TextView>(R.id.tvErrorMsgBefore).visibility = View.GONE
            }
        }
    }

    private fun isCollected(): Boolean {
        return collectionType == 1
    }

    private fun isActivityGone(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    /**
     * Moves one entry in episodeInfos from the entry whose episodeNum matches. Example: with
     * numbers 1, 2, 3 and episodeNum 3, next gives index 3, getOrNull returns null and the toast
     * shows. If no entry matches, index -1 makes next pick the first entry and previous find
     * nothing.
     */
    override fun onSwitch(isNext: Boolean) {
        val episodeInfos = episodeInfo?.episodeInfos
        if (episodeInfos.isNullOrEmpty()) {
            ToastUtils.showShort("当前为最后一条内容")
            return
        }
        val currentIndex = episodeInfos.indexOfFirst { it.episodeNum == episodeNum }
        val nextEpisodeInfo = episodeInfos.getOrNull(currentIndex + if (isNext) 1 else -1)
        nextEpisodeInfo?.let { next ->
            playEpisode(next, false)
        } ?: ToastUtils.showShort("当前为最后一条内容")
    }


    /**
     * Delivered on the main thread per its annotation. The model is re-prepared with the event's
     * accountId in two cases: a VIP user on a model with tryType 1, or a non-empty current account
     * id with tryType 0. Playback restarts only if this activity is on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoMsgEvent(event: UserInfoRsp) {
        if (isFinishedOrDestoryed()) return
        val isVip =
            UserInfoManager.loadUserInfo()?.isVip == true
        if (isVip && startModel?.tryType == 1) {
            startModel?.account_id = event.accountId
            preStartPlay(startModel, MainApplicationLike.isTopActivity(this), true)
        } else if (currentAccountId()?.isNotEmpty() == true && startModel?.tryType == 0) {
            startModel?.account_id = event.accountId
            preStartPlay(startModel, MainApplicationLike.isTopActivity(this), true)
        }
    }

    override fun onStop() {
        super.onStop()
        // The position is uploaded and saved before release, because both read the player view's
        // currentPosition.
        uploadProgress()
        ToastWindow.cancel()
        progressMs = playerView?.currentPosition ?: 0
        playerView?.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK and cancels the diagnoser. Touching the lazy sdkConfig here creates it
        // if it was never used. The activity is removed from ActivityStack only when the stack is
        // not empty.
        purePlayerSdk.release()
        sdkConfig.cancel()
        if (ActivityStack.instance.stackSize > 0) {
            ActivityStack.instance.finishActivity(this)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While the play-state panel is hidden, the player view gets the key first. If the player
        // is paused with the console or option view shown and consumes the key, playback resumes.
        // Keys it does not consume fall through to the handling below, which acts only on
        // ACTION_DOWN.
        if (findViewById<FrameLayout>(R.id.playStateContainer).visibility != View.VISIBLE) {
            if (playerView?.isPlaying == false && (playerView?.uiController?.run { isConsoleViewVisible() || isOptionViewVisible() } == true)) {
                if (playerView?.dispatchKeyEvent(event) == true) {
                    playerView?.start()
                    return true
                }
            } else {
                if (playerView?.dispatchKeyEvent(event) == true) {
                    return true
                }
            }
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_ESCAPE ->
                    return handleBackPress()

                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    // Enter is handled here only when the option view is hidden or the console is
                    // shown. Without an upgrade code it toggles play and pause; with one it opens
                    // the member center and logs the click.
                    if (playerView?.uiController?.isOptionViewVisible() == false || playerView?.uiController?.isConsoleViewVisible() == true) {
                        if (playerView?.dispatchKeyEvent(event) == true) {
                            return true
                        }
                        if (authorizeCode != 20010 && authorizeCode != 20012) {
                            if (playerView?.isPlaying == true) playerView?.pause(true) else playerView?.start()
                            return true
                        }
                        MemberCenterActivity.launch(
                            this@FullScreenVideoPlayerActivity, episodeNo =  episodeNo,episodeNum =  episodeNum
                        )
                        DetailLogs.clickVipBuyButton(LogDataUtil.createLabel2(episodeInfo?.episodeNo ?: "-1", "-1"))
                        return true
                    }
                    // With the option view open and no console shown, Enter goes to the default
                    // dispatch.
                    return super.dispatchKeyEvent(event)
                }

                KeyEvent.KEYCODE_BACK ->
                    return handleBackPress()

                else ->
                    return super.dispatchKeyEvent(event)
            }
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    @Suppress("DEPRECATION")
    override fun onRestart() {
        // Resumes from the position saved in onPause or onStop after hiding the panel. When an
        // upgrade code is pending, the panel stays and nothing restarts.
        super.onRestart()
        logDebugTag("FullScreenVideoPlayerActivity", "onRestart")
        // authorization results are handled on their own; anything else resumes playback
        if (authorizeCode != 20010 && authorizeCode != 20012) {
            showPlayState(false)
            logDebugTag("FullScreenVideoPlayerActivity", "onRestart  currentDuration $progressMs")
            playerView?.setCurProgress(progressMs)
            playerView?.reStart()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Saves the position for onRestart and reports type 3.
        progressMs = playerView?.currentPosition ?: 0
        reportPlayType(3)
        logDebugTag("FullScreenVideoPlayerActivity", "onPause  currentDuration $progressMs")
    }

    private fun reportPlayType(playType: Int) {
    }

    /**
     * Keeps the larger of the saved and live positions. For example, saved 12000 and live 15000
     * give 15000, while a missing view (live 0) keeps 12000. The value is stored, uploaded and
     * returned for the language switch.
     */
    private fun captureLanguageSwitchProgress(): Int {
        val captureProgress = progressMs.coerceAtLeast(playerView?.currentPosition ?: 0)
        progressMs = captureProgress
        uploadProgress()
        LogUtils.iTag("FullScreenVideoPlayerActivity", "language_switch_capture progressMs=$captureProgress episode=$episodeNum")
        return captureProgress
    }

    /**
     * Toggles collection: sends 0 when collected and 1 otherwise, and logs which button was used.
     * Nothing happens unless the login check passes and both the account id and episodeNo are
     * present. The result arrives in the collect observer.
     */
    private fun reportPlayAction() {
        if (UserInfoManager.checkLoggedInOrLogin()) {
            val accountId = currentAccountId()
            val episodeNo = episodeNo
            if (accountId != null && episodeNo != null) {
                val logFilter = episodeInfo?.episodeNo ?: "-1"
                if (isCollected()) {
                    DetailLogs.clickCollectButton(logFilter)
                } else {
                    DetailLogs.clickVodCollect(logFilter)
                }
                episodeViewModel.collectEpisode(
                    episodeNo,
                    accountId,
                    copyId,
                    if (isCollected()) 0 else 1
                )
            }
        }
    }


    override fun onSdkError(type: Int, message: String?) {
        logDebugTag("FullScreenVideoPlayerActivity", "onSdkError:$type,message:$message")
    }

    /**
     * A null view is ignored. Upgrade codes open the member center, a click on btnSubmit sends
     * feedback with the stored IP preference, and any other click restarts playback.
     */
    override fun onErrorClick(view: View?, errorCode: Int) {
        view ?: return
        if (errorCode == 20010 || errorCode == 20012) {
            MemberCenterActivity.launch(
                this@FullScreenVideoPlayerActivity, episodeNo =  episodeNo,episodeNum =  episodeNum
            )
        } else if (view.id == R.id.btnSubmit) {
            val ip = SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1")
            feedbackViewModel.submitFeedback(ip)
        } else {
            playerView?.reStart()
        }
    }

    override fun onGetResolutions(): List<ResolutionMenuItem>? {
        return null
    }

    override fun onGetSpeeds(): List<PlaySpeedMenuItem>? {
        return null
    }

    override fun onGetLanguages(): List<LanguageMenuItem>? {
        // Builds the two-entry language menu and marks the current language as selected. For
        // languageType 0 the Cantonese id falls back to the episode's own episodeNo and then the
        // episodeNo extra; for 1 the Mandarin id falls back the same way. A missing or blank id
        // for either language returns null, so no language menu appears.
        return when (episodeInfo?.languageType) {
            //粤语
            0 -> {
                val mandarinEpisodeNo = episodeInfo?.mandarinEpisodeNo ?: return null
                val cantoneseEpisodeNo = episodeInfo?.cantoneseEpisodeNo?.takeIf { it.isNotBlank() } ?: episodeInfo?.episodeNo ?: episodeNo ?: return null
                if (cantoneseEpisodeNo.isBlank() || mandarinEpisodeNo.isBlank()) return null
                listOf(
                    LanguageMenuItem(
                        1, mandarinEpisodeNo
                    ), LanguageMenuItem(
                        0, cantoneseEpisodeNo, true
                    )
                )
            }
            //国语
            1 -> {
                val mandarinEpisodeNo = episodeInfo?.mandarinEpisodeNo?.takeIf { it.isNotBlank() } ?: episodeInfo?.episodeNo ?: episodeNo?: return null
                val cantoneseEpisodeNo = episodeInfo?.cantoneseEpisodeNo?: return null
                if (cantoneseEpisodeNo.isBlank() || mandarinEpisodeNo.isBlank()) return null
                listOf(
                    LanguageMenuItem(
                        1, mandarinEpisodeNo, true
                    ), LanguageMenuItem(
                        0, cantoneseEpisodeNo
                    )
                )
            }
            else -> null
        }
    }

    override fun onGetSeries(): List<SeriesMenuItem>? {
        // Maps sameSeriesInfos to menu items; returns null when there is no episode data or no
        // series list.
        episodeInfo?.let {
            return it.sameSeriesInfos?.map { item ->
                SeriesMenuItem(item)
            }
        }
        return null
    }

    override fun onItemClick(view: View?, item: MenuItem) {
        // Series items open their linkUrl and finish this screen when the link contains
        // "type=1001". Short-episode items play in place. More-menu values 1 and 2 toggle
        // collection, 0 opens home and 3 opens feedback.
        when (item) {
            is SeriesMenuItem -> {
                //切换同系列剧集播放
                item.episodeInfo.run {
                    startByUrl(linkUrl)
                    if (linkUrl.contains("type=1001")) this@FullScreenVideoPlayerActivity.finish()
                }
            }

            is ShortEpisodeMenuItem -> {
                playEpisode(item.episodeInfo, false)
            }

            is MoreMenuItem -> {
                when (item.moreMenu) {
                    1, 2 -> {
                        reportPlayAction()
                    }

                    0 -> {
                        DetailLogs2.onDramaHomeClick()
                        HomeActivity.startHome(this@FullScreenVideoPlayerActivity)
                    }

                    3 -> {
                        DetailLogs2.onDramaFeedbackClick()
                        startIntent(
                            Intent(
                                this@FullScreenVideoPlayerActivity, FeedBackActivity::class.java
                            ),
                            this@FullScreenVideoPlayerActivity
                        )
                    }
                }
            }

            is LanguageMenuItem -> {
                val currentLanguage = episodeInfo?.languageType
                if (item.language == currentLanguage) {
                    ToastUtils.showShort("已成功切换至【${item.title}】")
                } else {
                    // The current position is captured before loading the target episode's info,
                    // because EpisodeInfoResponseHandler converts it into the start progress for
                    // the new screen.
                    languageSwitchProgress = captureLanguageSwitchProgress()
                    episodeViewModel.loadEpisodeInfo(item.episodeNo)
                }
            }
        }
    }


    /**
     * Uploads the progress, then releases the SDK and detaches the player view before finishing;
     * indexOfChild returns -1 when the view is not attached.
     */
    override fun onBackPressed() {
        uploadProgress()
        purePlayerSdk.release()
        playerView?.let {
            if (findViewById<ViewGroup>(R.id.playerContainer)?.indexOfChild(it) != -1) {
                findViewById<ViewGroup>(R.id.playerContainer)?.removeView(it)
            }
        }
        super.onBackPressed()
    }


    override fun onVideoPause() {
        // Uploads progress, marks the controller paused and shows its console.
        uploadProgress()
        playerView?.uiController?.startOrPause(false)
        playerView?.uiController?.showLiveConsole()
        if (hasPaused) reportPlayType(3)
        hasPaused = true

    }

    override fun onVideoResume() {
        showPlayState(false)
        playerView?.uiController?.startOrPause(true)
        if (hasPaused) reportPlayType(2)
    }
    /**
     * Nothing is sent while the position is 0 or before episode data is loaded. Milliseconds
     * become whole seconds, e.g. 65432 becomes 65. The second argument is episodeNo with
     * episodeNum appended, e.g. "abc" and 3 give "abc3". The positions are read before the
     * background task starts, as onStop and onBackPressed release the player right after.
     */
    private fun uploadProgress() {
        val episodeVm = episodeViewModel
        val currentDuration = playerView?.currentPosition ?: 0
        val totalDuration = playerView?.duration ?: 0
        // episodeInfo, episodeNo and episodeNum are read inside the task, so they reflect the
        // state when it runs, unlike the positions captured above.
        launchIO {
            episodeInfo?.let { data ->
                if (currentDuration > 0) {
                    logDebugTag("FullScreenVideoPlayerActivity", "uploadDurationRunnable:currentPosition:$currentDuration")
                    uploadCount++
                    episodeNo?.let {
                        episodeVm.uploadDuration(
                            it,
                            episodeNo + episodeNum,
                            getCopyId(),
                            currentDuration / 1000,
                            RecordActivity.TabType.SHORT_VIDEO
                        )
                    }
                    // episodeNum must be within 1..size before indexing, and position 3 maps to
                    // index 2. For example, with 10 entries, 11 skips the history save, though the
                    // duration upload above has already been sent.
                    if (episodeNum <= 0 || episodeNum > data.episodeInfos.size) return@launchIO
                    val next = data.episodeInfos[episodeNum - 1]
                    playerView?.let {
                        // The entry at episodeNum - 1 supplies the episodeNo saved with both
                        // positions in seconds. Saving also needs a non-null player view.
                        VideoDetailManager.saveWatchHistory(next.episodeNo, episodeNum, currentDuration / 1000, totalDuration / 1000, data, RecordActivity.TabType.SHORT_VIDEO)
                    }
                }
            }
        }
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Uses a translucent window format unless the KEY_NO_WINDOW_PIXEL_FORMAT_MODEL preference
        // is set. Registers the focus listener that onDetachedFromWindow removes.
        if (!SpUtils.getBoolean("KEY_NO_WINDOW_PIXEL_FORMAT_MODEL")) {
            window.setFormat(PixelFormat.TRANSLUCENT)
        }
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
    }

    override fun onBufferStart() {
        // Buffer callbacks clear the play-state panel, and with it authorizeCode, before toggling
        // the spinner.
        showPlayState(false)
        playerView?.uiController?.showBuffer()
    }

    override fun onBufferEnd() {
        showPlayState(false)
        playerView?.uiController?.hideBuffer()
    }

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogUtils.i(
            "========================onGlobalFocusChanged============================",
            "oldFocus:$oldFocus ",
            "newFocus:$newFocus "
        )
    }

    override fun onGetShortEpisode(): List<ShortEpisodeMenuItem>? {
        return episodeInfo?.let {
            it.episodeInfos?.map { episodeInfo: EpisodeInfo ->
                ShortEpisodeMenuItem(episodeInfo).apply {
                    // Marks as selected the entry whose episodeNum equals the playing one.
                    isSelected = episodeInfo.episodeNum == episodeNum
                }
            }
        }
    }

    override fun onGetEpisodes(): List<EpisodeMenuItem>? {
        return null
    }

    override fun onGetCollected(): Boolean {
        return collectionType == 1
    }

    override  fun onMenuTabSelected(menuType: MenuType) {
    }

    override fun onEpisodeItemClick(view: View?, episodeInfo: EpisodeInfo, newSdkInitModel: SdkInitModel) {
    }

    override fun onAdSkip() {
    }

    override fun onAdEnd(adType: Int) {
    }

    override fun onAdStart() {
    }

    override fun onAdPaused() {
    }

    override fun onAdError(type: Int, message: String?) {
    }

    override fun onNext() {
    }

    private var uploadCount = 0
    private var languageSwitchProgress: Int? = null

    private fun handleBackPress(): Boolean {
                // Needs two presses within 2000 ms. Example: a first press at 10000 shows the
                // toast and stores 10000. A second press at 11500 fails 12000 < 11500 and exits
                // through onBackPressed, while one at 12500 shows the toast again. Either way the
                // key is consumed.
                if (lastBackPressTime + backConfirmIntervalMs < System.currentTimeMillis()) {
                    val spans = arrayListOf(
                        EasyWindow.SpanConfig(
                            "【返回】",
                            "#00C1FF", true
                        )
                    )
                    ToastUtils.showShort("再点击一次【返回】键，退出播放", spans)
                    lastBackPressTime = System.currentTimeMillis()
                    return true
                }
                onBackPressed()
                return true


    }

    /**
     * Receives diagnosis callbacks: failures are logged as errors, the final log as debug, and
     * updates are ignored.
     */
    class TracerouteLogListener : DiagnosisListener {
        override fun onFailed(e: Exception?) {
            LogUtils.e("FullScreenVideoPlayerActivity", "Traceroute onFailed : $e")
        }

        override fun onFinish(log: String?) {
            LogUtils.d("FullScreenVideoPlayerActivity", "Traceroute onFinish : $log")
        }

        override fun onUpdated(log: String?) {
            // no-op
        }
    }

    /**
     * Bridges SDK init to playback. On success it creates the player view, applies the HLS
     * reconnect setting, binds the listeners and starts the episode from the sync response. A
     * failure is only logged.
     */
    class PlayerInitializedListener(activity: FullScreenVideoPlayerActivity, rsp: EpisodeInfoRsp) : OnInitializedListener {
        private val selfActivity = activity
        private val rsp = rsp

        override fun onSuccess() {
            val vm = selfActivity
            vm.playerView = selfActivity.purePlayerSdk.createPlayer(selfActivity)
            selfActivity.playerView?.setDisableIjkHlsReconnectForScene(true)
            selfActivity.bindPlayerListeners()
            selfActivity.startPlayEpisode(this.rsp)
        }

        override fun onFailed(message: String) {
            logInfoTag("FullScreenVideoPlayerActivity", "message$message")
        }
    }

    /**
     * Handles the target-language episode info by opening VideoDetailActivity at the same
     * episodeNum with the captured progress in seconds, for example 65432 ms becomes 65. With no
     * matching episodeNum, a missing episodeNo or a failed response, no screen opens.
     */
    class EpisodeInfoResponseHandler(activity: FullScreenVideoPlayerActivity) : (IHttpRes<EpisodeInfoRsp>) -> Unit {
        private val selfActivity = activity

        override fun invoke(res: IHttpRes<EpisodeInfoRsp>) {
            if (res.httpIsSuccess) {
                val episodeInfo = res.data?.episodeInfos?.find { it.episodeNum == selfActivity.episodeNum }
                if (episodeInfo == null) {
                    ToastUtils.showShort("该剧集无当前语言版本")
                } else {
                    res.data?.episodeNo?.let {
                        val deeplink_data = selfActivity.languageSwitchProgress?.div(1000) // ms to the seconds start takes
                        // Cleared before starting, so a later response without a new capture
                        // passes null progress.
                        selfActivity.languageSwitchProgress = null
                        VideoDetailActivity.start(
                            selfActivity,
                            it,
                            episodeNum = selfActivity.episodeNum,
                            progress = deeplink_data
                        )
                    }
                }
            } else {
                ToastUtils.showShort("该剧集无当前语言版本")
            }
        }
    }

    /**
     * The SDK instance the activity plays through.
     */
    class PlayerSdkFactory : () -> PurePlayerSdk {
        override fun invoke(): PurePlayerSdk = PurePlayerSdk()
    }

    /**
     * Posted back to the main thread by startPlay: applies the stream, ad and search fields to the
     * model, starts it and sets the controller up for short episodes.
     */
    class StartPlaybackAction(
        private val activity: FullScreenVideoPlayerActivity,
        private val sdkStartModel: SdkStartModel,
        private val bestStreamId: Int,
        private val skipHeadTail: Boolean,
        private val title: String?
    ) : () -> Unit {
        override fun invoke() {
            // The activity may have finished while the background read ran; in that case nothing
            // starts.
            if (activity.isActivityGone(activity)) {
                return
            }

            // Another episode may have been started meanwhile; only start the current model
            val startModel = activity.startModel
            if (sdkStartModel !== startModel) {
                return
            }

            // The stream id is written to the global preferences and to the model before start.
            SPUtilsGlobal.getInstance().put("bitStreamId", bestStreamId)
            sdkStartModel.bitStreamId = bestStreamId
            sdkStartModel.setAdOpen(skipHeadTail)
            sdkStartModel.rcmId = activity.recommendId
            sdkStartModel.searchKey = activity.searchWord
            sdkStartModel.shortTitle = title
            val applied = PlayerTypeApplier.applyCurrentType("fullscreen_player:startPost")
            LogUtils.i(
                "FullScreenVideoPlayerActivity",
                "auto_next_trace startSdk episode=${sdkStartModel.episodeNum}, playerType=$applied"
            )
            activity.purePlayerSdk.start(sdkStartModel, false, 180002)
            // After start, the controller is put in short-episode mode, its menus are refreshed
            // and full screen is applied. The activity is then registered for up/down switching
            // and menu clicks.
            activity.playerView?.uiController?.showBuffer()
            activity.playerView?.uiController?.setIsShortEpisode(true)
            activity.playerView?.uiController?.refreshMenus()
            activity.playerView?.uiController?.switchScreen(true)
            activity.playerView?.uiController?.onSwitchUpDownVideo = activity
            activity.playerView?.setOnMenuItemClickListener(activity)
        }
    }

    /**
     * Saves the episode's total duration in the watch history.
     */
    class EpisodeSaveAction(private val totalDuration: Int, private val episodeNo: String) : suspend () -> Unit {
        override suspend fun invoke() {
            getEpisodeWatchHistoryDao().updateTotalDuration(totalDuration, episodeNo)
        }
    }

    companion object {
        /**
         * Builds the launch intent with the extras that initViews reads; hisEpisodeNum becomes
         * episodeNum.
         */
        fun newIntent(episodeNo: String, hisEpisodeNum: Int, searchWord: String?) =
            Intent(appContext(), FullScreenVideoPlayerActivity::class.java).apply {
                putExtra("episodeNo", episodeNo)
                putExtra("hisEpisodeNum", hisEpisodeNum)
                putExtra("searchWord", searchWord)
            }
    }
}
