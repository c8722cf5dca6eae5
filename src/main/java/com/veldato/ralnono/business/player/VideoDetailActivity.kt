/*
 * The activity is the detail page for one series. It reads the series id, episode, resume
 * position, search word and recommendation id from the intent, then asks the view model for the
 * episode info. When that arrives, it initialises the player SDK, creates the player view, and
 * builds a start model from cached watch history or from the episode list. Every start goes
 * through startPlayWith, which updates currentEpisodeNum and currentPlayModel at once and posts
 * the actual player start on handler2. OK and BACK move the player between the small window and
 * full screen. Episode picks from the player menu go through PlayEpisodeAction, and onPause
 * uploads the played seconds.
 */
package com.veldato.ralnono.business.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.device.PlayerRenderTypeResolver
import app.device.PlayerTypeApplier
import app.device.appContext
import app.device.currentAccountId
import com.veldato.common.utils.SpUtils
import com.veldato.players.palyer.controller.view.controller.listener.OnGetPlayerMenuInfoListener
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.EpisodeMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.LanguageMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.PlaySpeedMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ResolutionMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.SeriesMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ShortEpisodeMenuItem
import com.veldato.players.palyer.core.PublicSdkController
import com.veldato.players.palyer.core.TvbcSdk
import com.veldato.players.palyer.core.TvbcSdkView
import com.veldato.players.palyer.core.listener.OnGetAdConfigListener
import com.veldato.players.palyer.core.listener.OnInitializedListener
import com.veldato.players.palyer.core.model.EpisodeInfo
import com.veldato.players.palyer.core.model.SdkInitModel
import com.veldato.players.palyer.core.model.SdkStartModel
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.widget.IconView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import record.EpisodeRecordViewModel
import diagnosis.DiagnosisListener
import app.analytics.DetailLogs2
import app.cache.EpisodeWatchHistory
import app.dns2.DnsLookupUtil
import app.event.LogoutEvent
import app.telnoza.TelnoZaUploader
import app.remote.TelnoZaRepository
import app.user.UserInfoManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.base.BaseActivity
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.tvlog.LogDataUtil
import qa.VideoDetailManager

/**
 * 视频详情页
 */
class VideoDetailActivity : BaseActivity(), OnGetPlayerMenuInfoListener, PublicSdkController.OnMenuItemClickListener {

    companion object {
        private const val TAG = "VideoDetailActivity"

        /**
         * The page router's entry (type 401): the series, where it was opened from, the search word,
         * the recommendation id and, when given, the episode to play.
         */
        fun buildIntent(episodeNo: String, from: Int, searchKey: String?, rcmId: String?, episodeNum: Int?): Intent =
            Intent(appContext(), VideoDetailActivity::class.java).apply {
                // These extra names must match the keys onCreate reads, or the values arrive as
                // defaults.
                putExtra("episodeNo", episodeNo)
                putExtra("from", from)
                putExtra("searchKey", searchKey)
                putExtra("rcmId", rcmId)
                // episodeNum is put only when non-null, so onCreate then falls back to episode 1.
                episodeNum?.let { putExtra("episodeNum", it) }
            }

        /**
         * Opens the series; episodeNum and progress (seconds) carry an episode and position over.
         */
        fun start(context: Context, episodeNo: String, episodeNum: Int? = null, progress: Int? = null) {
            // This path always passes from 0 and no search word or recommendation id.
            val intent = buildIntent(episodeNo, 0, null, null, episodeNum)
            // onCreate keeps any progress of 0 or more, so a progress of 0 still resumes
            // explicitly at the start.
            progress?.let { intent.putExtra("progress", it) }
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so application or service contexts get the flag.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * This holds the intent's episodeNo. When it is null, onCreate loads nothing and the page
     * stays empty.
     */
    var currentVideoId: String? = null
    /**
     * The episode number is 1-based. Every startPlayWith overwrites it with the model's episode,
     * and it picks the selected menu item, the log values and the tryTime index.
     */
    var currentEpisodeNum = 1
    /** Position (seconds) the first start resumes at, from the intent's "progress". */
    private var resumeProgress: Int? = null
    /** The played position in seconds. */
    val startPosition: Int? get() = sdkView?.currentPosition?.div(1000)
    /**
     * This stays null until sync data arrives. Until then the menu lists nothing, vipStatus is 0
     * and the upload sends copyId 0.
     */
    var episodeInfoRsp: EpisodeInfoRsp? = null
    var rcmId: String? = null
    var searchKey: String? = null
    /** The series' VIP flag, reported as is_vip. */
    val vipStatus: Int get() = episodeInfoRsp?.isVip ?: 0
    /**
     * This always passes true as enableVodTryAd for the first start.
     */
    private val isAutoPlay = true
    var isFullScreen = false
    val isSmallWindow: Boolean get() = !isFullScreen
    /** A start is posted and has not run yet. */
    var isPending = false
    /** The model the last start asked for; a posted start runs only while it is still this one. */
    var currentPlayModel: SdkStartModel? = null
    /** The language-switch request in flight. */
    var episodeRequest: Job? = null
    var adConfigCallback: OnGetAdConfigListener.OnGetResult? = null
    /**
     * SdkFactory creates the SDK on first access, and every later use shares that one instance.
     */
    val sdk: TvbcSdk by lazy(SdkFactory)
    /**
     * This stays null until initSdk succeeds, which is why each user checks it for null.
     */
    private var sdkView: TvbcSdkView? = null

    /**
     * Code outside the class can read the player view but not replace it.
     */
    fun getSdkView(): TvbcSdkView? = sdkView

    /**
     * Each sync result either shows the error text and stops, or starts SDK init. The player view
     * and the first start only follow a successful init.
     */
    private val episodeViewModel by getViewModel(EpisodeRecordViewModel::class.java) { owner ->
        episodeSyncLiveData.observe(owner) { res ->
            val data = res.data
            // A failed request and a success with no data are handled alike. Loading stops and the
            // title shows the error; nothing retries here.
            if (!res.httpIsSuccess || data == null) {
                setLoadingState(false)
                findViewById<TextView>(R.id.tvTitle).text = "网络出现异常，请重试"
                return@observe
            }
            val parameterModel = VideoDetailManager.createParameterModel()
            // Player type and render type are resolved again on every init, not cached on the
            // activity.
            parameterModel.videoPlayerType = PlayerTypeApplier.applyCurrentType("video_detail:initSdk")
            parameterModel.videoRenderType = PlayerRenderTypeResolver.resolveAndApply()
            sdk.initSdk(parameterModel, object : OnInitializedListener {
                override fun onSuccess() {
                    // The player fills the container, and its own full-screen flag is set from
                    // isFullScreen so both agree.
                    sdkView = sdk.createPlayer(this@VideoDetailActivity).also {
                        findViewById<FrameLayout>(R.id.playerContainer).addView(
                            it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        )
                        it.setFullScreen(isFullScreen)
                        MainApplicationLike.addTvbcSdkView(it)
                        // The activity supplies the menu's lists and handles the clicks on its
                        // items.
                        it.onGetPlayerMenuInfoListener = this@VideoDetailActivity
                        it.setOnMenuItemClickListener(this@VideoDetailActivity)
                        // a refused play (20010/20012: members only) shows on the player; its 开通会员 opens the member center
                        it.setOnAuthorizeResultListener { code, message ->
                            if (code != 0) it.uiController?.showError(message, code)
                            // Any non-zero code shows on the player, but only these two codes log
                            // the VIP-buy exposure.
                            if (code == 20010 || code == 20012) DetailLogs2.onVipBuyShow(currentEpisodeNum, currentVideoId ?: "-1")
                        }
                        it.setOnErrorClickListener { _, code ->
                            if (code == 20010 || code == 20012) {
                                // "-1" is logged in place of a missing series id.
                                DetailLogs2.onVipBuyClick(currentVideoId ?: "-1", currentEpisodeNum)
                                MemberCenterActivity.launch(this@VideoDetailActivity, episodeNo = currentVideoId, episodeNum = currentEpisodeNum)
                            }
                        }
                    }
                    // History is read on the IO dispatcher. episodeInfoRsp is set back on main
                    // before loadEpisodeStateCoroutine, because that method and vipStatus read the
                    // field.
                    this@VideoDetailActivity.launchMain {
                        val history = withContext(Dispatchers.IO) { LoadWatchHistoryCoroutine(data.episodeNo)() }
                        episodeInfoRsp = data
                        loadEpisodeStateCoroutine(history, data)
                    }
                }

                // An init failure ends like a failed request: no player is created and the title
                // shows the error.
                override fun onFailed(message: String) {
                    LogUtils.eTag(TAG, "initSdk failed: $message")
                    setLoadingState(false)
                    findViewById<TextView>(R.id.tvTitle).text = "网络出现异常，请重试"
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)
        currentVideoId = intent.getStringExtra("episodeNo")
        // A missing episodeNum defaults to 1 before toValidEpisodeNum checks it.
        currentEpisodeNum = VideoDetailManager.toValidEpisodeNum(intent.getIntExtra("episodeNum", 1))
        // A -1 default marks "no progress". Any negative value becomes null, so no resume is
        // applied.
        resumeProgress = intent.getIntExtra("progress", -1).takeIf { it >= 0 }
        // The trim turns a blank word into an empty one, so it is neither saved to history nor
        // sent as search_key.
        searchKey = intent.getStringExtra("searchKey")?.trim()
        rcmId = intent.getStringExtra("rcmId")
        // A non-empty search word is stored on IO without holding up the page load.
        searchKey?.takeIf { it.isNotEmpty() }?.let { launchMain { withContext(Dispatchers.IO) { InsertSearchHistory(it) } } }
        // The loading icon shows until the sync result or the start clears it.
        currentVideoId?.let {
            setLoadingState(true)
            episodeViewModel.loadEpisodeSync(it)
        }
    }

    /** Shows the series and its episode count. */
    private fun bindEpisodeInfo(rsp: EpisodeInfoRsp) {
        // This sets the same response object that was set before loading, so the menu and logs
        // read the same data.
        episodeInfoRsp = rsp
        findViewById<TextView>(R.id.tvTitle).text = rsp.episodeCn
        findViewById<TextView>(R.id.tvEpisodeCount).text = "共${rsp.totalNum}集"
    }

    fun setLoadingState(loading: Boolean) {
        findViewById<IconView>(R.id.loadingIcon).visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun reportEvent(event: String, detail: String) {
        LogUtils.iTag(TAG, "$event $detail")
    }

    /**
     * Plays the model (or episode 1 of the series when there is none): it becomes the current model
     * and its start is posted, so a later request replaces it before it runs.
     */
    fun startPlayWith(startModel: SdkStartModel?, enableVodTryAd: Boolean, enableVodVideoEndAd: Boolean) {
        // When both the given model and the series id are missing, the call returns early. No
        // state changes then, and the loading icon stays.
        val model = startModel ?: currentVideoId?.let { VideoDetailManager.createStartModelForEpisode(it) } ?: return
        // resumeProgress is used by the first start only.
        resumeProgress?.let { model.progress = it }
        // This is cleared right after use, so later episode switches keep their own progress.
        resumeProgress = null
        // The episode list and title are copied from the loaded info onto whichever model is
        // started.
        episodeInfoRsp?.let {
            model.episodeCn = it.episodeCn
            model.episodeInfos = it.episodeInfos
        }
        // State is updated before the post, so the menu and onPause already see the new episode
        // while the start is pending.
        currentEpisodeNum = model.episodeNum
        currentPlayModel = model
        isPending = true
        setLoadingState(false)
        reportEvent("startPlayWith", "episode=${model.episodeNum}, endAd=$enableVodVideoEndAd")
        // The posted block captures this model. It runs after the current call returns, using the
        // saved bitStreamId, or 2 when none is stored.
        handler2.post {
            isPending = false
            StartPlayerAction(this, model, SpUtils.getInt("bitStreamId", 2), enableVodTryAd)()
        }
    }

    // the small window's place in the layout, given back when full screen ends
    private val smallWindowMargins by lazy {
        (findViewById<FrameLayout>(R.id.playerContainer).layoutParams as ViewGroup.MarginLayoutParams).run { intArrayOf(marginStart, topMargin) }
    }

    /**
     * The var isFullScreen already gets a JVM setter named setFullScreen(boolean), so this
     * function needs another JVM name to avoid a clash.
     */
    @JvmName("applyFullScreen")
    private fun setFullScreen(fullScreen: Boolean) {
        isFullScreen = fullScreen
        val container = findViewById<FrameLayout>(R.id.playerContainer)
        // The margins must be read before they are overwritten. The lazy value is taken on the
        // first call, while the container still has its small-window layout.
        val margins = smallWindowMargins
        container.layoutParams = (container.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // In the small window, the size comes from dimension resources rather than from saved
            // values.
            width = if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else resources.getDimensionPixelSize(R.dimen.video_detail_player_width)
            height = if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else resources.getDimensionPixelSize(R.dimen.video_detail_player_height)
            marginStart = if (fullScreen) 0 else margins[0]
            topMargin = if (fullScreen) 0 else margins[1]
        }
        // The player view is told as well so its controls match the new mode. Before init there is
        // no player, and only the layout changes.
        sdkView?.setFullScreen(fullScreen)
    }

    /**
     * The small window goes full screen on OK; BACK leaves full screen first. In full screen the
     * player's own controls get the keys.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down toggles the mode. The matching key-up falls through to the code below.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // OK works only in the small window with a player present. Otherwise the key falls
                // through to the player or super.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> if (!isFullScreen && sdkView != null) {
                    setFullScreen(true)
                    return true
                }
                // BACK in the small window is not handled here. It reaches super, so the
                // activity's default back handling runs.
                KeyEvent.KEYCODE_BACK -> if (isFullScreen) {
                    setFullScreen(false)
                    return true
                }
            }
        }
        // In full screen the player sees every key first, including key-ups and keys not handled
        // above.
        if (isFullScreen && sdkView?.dispatchKeyEvent(event) == true) return true
        return super.dispatchKeyEvent(event)
    }

    /** The played position goes to the server (queued for a retry when that fails). */
    override fun onPause() {
        super.onPause()
        // Without a started model there is nothing to record.
        val model = currentPlayModel ?: return
        // Milliseconds become whole seconds. For example, 999 ms gives 0, and the return below
        // then skips the upload.
        val seconds = (sdkView?.currentPosition ?: 0) / 1000
        val accountId = currentAccountId() ?: return
        if (seconds <= 0) return
        // videoId joins the series id and episode number as strings. For example, "A12" and 3 give
        // "A123". copyId is 0 when no info is loaded.
        val params = TelnoZaUploader.TelnoZaParams(
            model.episodeNo, model.episodeNo + model.episodeNum, episodeInfoRsp?.copyId ?: 0L, seconds, RecordActivity.TabType.TV_PLAY
        )
        // The upload runs on IO so pausing is not blocked by the network.
        launchIO { telnoZaUploadCoroutine(params, accountId) }
    }

    /** The player menu lists the series' episodes; the others tabs stay empty. */
    override fun onGetEpisodes(): List<EpisodeMenuItem>? =
        episodeInfoRsp?.episodeInfos?.map { EpisodeMenuItem(it, it.episodeNum == currentEpisodeNum) }

    override fun onGetResolutions(): List<ResolutionMenuItem>? = null
    override fun onGetShortEpisode(): List<ShortEpisodeMenuItem>? = null
    override fun onGetSpeeds(): List<PlaySpeedMenuItem>? = null
    override fun onGetLanguages(): List<LanguageMenuItem>? = null
    override fun onGetSeries(): List<SeriesMenuItem>? = null
    /**
     * Only a flag of exactly 1 counts as collected. A missing response counts as not collected.
     */
    override fun onGetCollected(): Boolean = episodeInfoRsp?.isCollected == 1

    /**
     * Both the episode callback and a generic item click end in playEpisode. Items that are not
     * episodes are ignored.
     */
    override fun onEpisodeItemClick(view: View?, item: EpisodeInfo, sdkInitModel: SdkInitModel) = playEpisode(item)

    override fun onItemClick(view: View?, item: MenuItem) {
        (item as? EpisodeMenuItem)?.let { playEpisode(it.episodeInfo) }
    }

    override fun onMenuTabSelected(menuType: MenuType) {}

    private fun playEpisode(info: EpisodeInfo) {
        // The VIP flag is the series-level one, or 0 before info loads. It only decides the is_vip
        // log value.
        PlayEpisodeAction(info.episodeNo, info.episodeNum, info.totalDuration, info.tryType, episodeInfoRsp?.isVip ?: 0, this)()
    }

    override fun onDestroy() {
        // The SDK is released before the base class tears the activity down.
        sdk.release()
        super.onDestroy()
    }

    /**
     * Traceroute 诊断监听器实现
     */
    private class TraceListener : DiagnosisListener {
        /**
         * Log lines from the trace are dropped; only failure and finish are logged.
         */
        override fun onLog(log: String) {
        }

        override fun onFailed(e: Exception) {
            LogUtils.e(TAG, "Traceroute onFailed : $e")
        }

        override fun onFinish(value: String) {
            LogUtils.d(TAG, "Traceroute onFinish : $value")
        }
    }

    /**
     * Kotlin 协程：使用 DnsLookupUtil 解析域名
     */
    private suspend fun pingHostCoroutine(host: String) {
        DnsLookupUtil.resolveAndLog(host)
    }

    /**
     * Kotlin 协程中的播放记录阻塞上传逻辑，失败时交给 TelnoZaUploader 重新上传
     */
    private suspend fun telnoZaUploadCoroutine(params: TelnoZaUploader.TelnoZaParams, currentAccountId: String) {
        // runCatching turns any exception from the repository into a failure result, so the upload
        // never throws to the caller.
        val syncResult = runCatching {
            val repository = TelnoZaRepository(null)
            repository.uploadDurationBlocking(
                episodeNo = params.episodeNo,
                videoId = params.videoId,
                accountId = currentAccountId,
                copyId = params.copyId,
                duration = params.durationSeconds,
                type = params.recordType,
            )
        }
        syncResult.onSuccess {
            // A successful upload posts a LogoutEvent with an empty string.
            EventBusUtils.eventbusPost(LogoutEvent(""))
        }
        // A failed upload is logged and the same params are queued with TelnoZaUploader for
        // a later retry. Success posts the same LogoutEvent as RefreshEventAction.
        syncResult.exceptionOrNull()?.let { throwable ->
            LogUtils.eTag(TAG, "scheduleTelnoZaUpload sync upload failed", throwable)
            // The application context is passed so the queued retry does not hold on to the
            // activity.
            TelnoZaUploader.enqueueUpload(applicationContext, params)
        }
    }

    /**
     * Kotlin 协程中的历史缓存加载逻辑
     */
    private suspend fun loadEpisodeStateCoroutine(episodeWatchHistory: EpisodeWatchHistory?, episodeRsp: EpisodeInfoRsp) {
        // Without history, an entry at position 0 is saved on IO, using the first episode's total
        // duration. That job is not awaited, so the model is built at once.
        val startModel = if (episodeWatchHistory == null) {
            launchIO {
                episodeRsp.episodeInfos.firstOrNull()?.let { episodeInfo ->
                    val currentVideoId = currentVideoId ?: return@launchIO
                    VideoDetailManager.saveWatchHistory(
                        currentEpisodeNo = currentVideoId,
                        curNum = currentEpisodeNum,
                        hisDuration = 0,
                        totalDuration = episodeInfo.totalDuration,
                        episodeInfoRsp = episodeRsp
                    )
                }
            }
            // This reads the field set just before this call, so a null field would give a null
            // model.
            episodeInfoRsp?.let { rsp ->
                VideoDetailManager.buildStartModelFromInfo(rsp, currentEpisodeNum)
            }
        } else {
            // With history, the recorded episode and position decide the start model.
            VideoDetailManager.buildStartModelFromHistory(episodeWatchHistory)
        }

        startModel?.let { model ->
            val tryType = episodeRsp.episodeInfos.find {
                it.episodeNum == model.episodeNum
            }?.tryType ?: -1
            model.tryType = tryType
            model.rcmId = this.rcmId
            if (episodeRsp.episodeInfos.isNotEmpty()) {
                // tryTime comes from the current episode's entry. A missing entry gives 0. A
                // positive tryTime makes non-VIP users start from progress 0.
                val tryTime = (currentEpisodeNum - 1).let {
                    // The index assumes the list is ordered by episode: episode 3 reads index 2,
                    // and an out-of-range index gives null, which becomes 0.
                    episodeRsp.episodeInfos.getOrNull(it)?.tryTime
                } ?: 0
                if (tryTime > 0) {
                    if (!UserInfoManager.isVip()) {
                        model.progress = 0
                    }
                }
            }
            val paras = HashMap<String, Any>()
            // vod_view is "0" only when the series tryType is 1, and is_vip follows vipStatus.
            // search_key is added only for a non-empty word.
            if (episodeRsp.tryType == 1) {
                paras["vod_view"] = "0"
            } else {
                paras["vod_view"] = "1"
            }
            if (vipStatus == 0) {
                paras["is_vip"] = "0"
            } else {
                paras["is_vip"] = "1"
            }
            if (!TextUtils.isEmpty(searchKey)) {
                paras["search_key"] = "$searchKey"
            }
            // The logged detail travels with the model into startPlayWith.
            val newDetail = LogDataUtil.createDetail(paras)
            model.detail = newDetail
        }
        // Title and count are shown even when no model was built. startPlayWith then falls back to
        // its own default.
        bindEpisodeInfo(episodeRsp)
        // The first start enables the try ad through isAutoPlay and disables the end ad.
        startPlayWith(startModel, isAutoPlay, false)
    }

    /**
     * 播放目标剧集，上报点击埋点并保存观看历史
     */
    private class PlayTrialEpisodeAction internal constructor(
        private val targetEpisodeNo: String,
        private val targetEpisodeNum: Int,
        private val targetTotalDuration: Int,
        private val targetTryType: Int,
        private val activity: VideoDetailActivity
    ) : () -> Unit {

        override fun invoke() {
            // The new model carries the target episode's total duration and try type. No title,
            // rcmId or detail is set here; startPlayWith copies title and list.
            val newModel = VideoDetailManager.createStartModelWithDuration(
                targetEpisodeNo, targetEpisodeNum, targetTotalDuration
            ).apply {
                tryType = targetTryType
            }

            // Both ad flags are true for a picked episode, unlike the first start.
            activity.startPlayWith(
                startModel = newModel,
                enableVodTryAd = true,
                enableVodVideoEndAd = true
            )

            // 上报埋点
            DetailLogs2.onVodClick(
                episodeNo = targetEpisodeNo,
                num = targetEpisodeNum,
                pos = targetEpisodeNum - 1
            )

            // History is saved only when series info is loaded, since saveWatchHistory needs the
            // response.
            val episodeInfoRsp0 = activity.episodeInfoRsp ?: return
            activity.launchIO {
                // History records position 0 for the chosen episode.
                VideoDetailManager.saveWatchHistory(
                    currentEpisodeNo = targetEpisodeNo,
                    curNum = targetEpisodeNum,
                    hisDuration = 0,
                    totalDuration = targetTotalDuration,
                    episodeInfoRsp = episodeInfoRsp0
                )
            }
        }
    }

    /**
     * 通过 EventBus 发送 LogoutEvent
     */
    private object RefreshEventAction : () -> Unit {
        override fun invoke() {
            EventBusUtils.eventbusPost(LogoutEvent(""))
        }
    }

    /**
     * 播放目标剧集，上报带详情的点击埋点并保存观看历史
     */
    private class PlayEpisodeAction internal constructor(
        private val targetEpisodeNo: String,
        private val targetEpisodeNum: Int,
        private val targetTotalDuration: Int,
        private val targetTryType: Int,
        private val targetIsVipEpisode: Int,
        private val activity: VideoDetailActivity
    ) : () -> Unit {

        /**
         * The click is logged and the episode started first; history is saved last, off the main
         * thread.
         */
        override fun invoke() {
            // 使用 VideoDetailManager 构建 SdkStartModel
            val newModel = VideoDetailManager.createStartModelWithDuration(
                targetEpisodeNo, targetEpisodeNum, targetTotalDuration
            ).apply {
                tryType = targetTryType
            }
            //上报埋点
            val paras = HashMap<String, Any>()
            // vod_view is "0" for try type 1 and "1" for anything else, the same rule as
            // loadEpisodeStateCoroutine.
            if (targetTryType == 1) {
                paras["vod_view"] = "0"
            } else {
                paras["vod_view"] = "1"
            }
            // Any non-zero flag logs is_vip as "1".
            if (targetIsVipEpisode == 0) {
                paras["is_vip"] = "0"
            } else {
                paras["is_vip"] = "1"
            }
            if (!TextUtils.isEmpty(activity.searchKey)) {
                paras["search_key"] = "${activity.searchKey}"
            }
            // The same detail string goes to the click log and to the model. The position is the
            // episode number minus one, so episode 1 logs pos 0.
            val detail = LogDataUtil.createDetail(paras)
            DetailLogs2.onVodClick(
                episodeNo = targetEpisodeNo,
                num = targetEpisodeNum,
                pos = targetEpisodeNum - 1,
                detail = detail
            )
            newModel.detail = detail
            // rcmId is copied so episode switches keep the page's recommendation id.
            newModel.rcmId = activity.rcmId
            // 直接播放（不重新获取 episodeInfo）
            activity.startPlayWith(
                startModel = newModel,
                enableVodTryAd = true,
                enableVodVideoEndAd = true
            )

            // Without loaded series info the play still starts, but no history is written.
            val episodeInfoRsp2 = activity.episodeInfoRsp ?: return
            // 保存历史记录
            activity.launchIO {
                VideoDetailManager.saveWatchHistory(
                    currentEpisodeNo = targetEpisodeNo,
                    curNum = targetEpisodeNum,
                    hisDuration = 0,
                    totalDuration = targetTotalDuration,
                    episodeInfoRsp = episodeInfoRsp2
                )
            }
        }
    }
}
