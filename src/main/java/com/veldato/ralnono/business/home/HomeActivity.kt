/*
 * Runs the TV home screen. It shows a channel tab row over a pager of per-channel pages, filling
 * it from the cached channel list first and from the network afterwards, and it switches pages 500
 * ms after the highlighted tab stops moving. Start-up work is split three ways: initViews hides
 * the content, initData starts channel loading and login, and a one-shot idle handler runs the
 * update check, SDK login and history refresh. A custom login flow installs provisional and then
 * final tokens under a lock, and it restores the earlier tokens when the flow is cancelled, fails
 * or the activity is destroyed. EventBus events drive top bar visibility, history reloads, update
 * checks and member-card use.
 */
package com.veldato.ralnono.business.home

import mine.ad.MineAdViewModel
import android.app.Activity
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.NoCacheViewPager
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.cache.SafeRunner
import app.cache.getEpisodeWatchHistoryDao
import app.channels.ContentChannelsViewModel
import com.bestv.ott.auth.AuthSdk
import com.bestv.ott.beans.BesTVResult
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.adapter.ContentViewPagerAdapter
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import com.veldato.ralnono.login.AuthCallback
import com.veldato.ralnono.login.AuthCredentialStage
import com.veldato.ralnono.login.AuthCredentials
import com.veldato.ralnono.login.AuthUtil
import com.veldato.ralnono.login.LoginImplement
import com.veldato.ralnono.services.RelationWorker
import com.veldato.ralnono.util.WorkManagerBootstrap
import com.veldato.ralnono.widget.home.HomeRecyclerView
import com.veldato.players.palyer.core.control.VideoInfoHandler
import com.veldato.tvlog.DeviceUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.tvlog.PlyaerSPUtils
import com.veldato.ui.util.glideBigBackground
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isDescendantOf
import com.veldato.ui.util.setTextColorById
import app.home.SystemConfigViewModel
import viewmodel.WatchHistoryViewModel
import app.dialog.ExitDialog
import app.dialog.NetworkLostDialog2
import app.dialog.PrivacyAgreementDialog
import event.AuthFlowFailEvent
import event.CheckUpdateFinishEvent
import app.event.DownloadEvent
import app.event.FragmentMsgEvent
import event.GetCouponEvent
import event.GetMsgEvent
import event.HomeRestartEvent
import app.event.HomeVideoBarFullScreenEvent
import event.LoginFailEvent
import app.event.NetworkChangeEvent
import event.RefreshPlayHistoryRecordEvent
import app.event.LogoutEvent
import app.event.HomeContentItemKeyMsgEvent
import app.event.HomeContentSelectedTabEvent
import event.UpdateUserInfoEvent
import com.veldato.ralnono.data.rsp.UserInfoRsp
import event.VisitorUseMemberCardEvent
import app.history.EpisodeHistoryViewModel
import app.home2.HomeRepository
import home.HomeKeyReceiver
import android.widget.FrameLayout
import android.widget.ImageView
import com.veldato.ralnono.widget.TabHorizontalGridView
import com.veldato.ralnono.widget.home.topbar.HomeTopBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import coupon.CouponViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import player.HomeVideoManager
import lazyload.AppStatusViewModel
import app.analytics.HomeLogs
import app.analytics.BannerLogs
import session.ApiClient
import app.account.AccountSessionSnapshot
import app.account.AccountTokenService
import app.account.AccountTokenSnapshot
import startup.IdleInitializer
import ui.channel.ChannelTitleAdapter
import trace.HomeTracer
import app.update2.UpdateChecker
import app.remote.VersionInfoApi
import appupdate.AppUpdateManager
import app.user.UserInfoViewModel
import app.user.UserInfoManager
import app.device.startIntent
import app.device.TriggerHelper
import app.device.PlayerTypeResolver
import app.device.appContext
import app.device.currentAccountId
import app.device.dpToPx
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import app.device.VideoConfigKeys
import app.device.PlayerTypeApplier
import utils.DeviceEnv
import utils.ResumeMonitor
import mvvm.ViewModelHost.Companion.getViewModel
import java.lang.ref.WeakReference

/**
 * Also listens for global focus changes, which restyle the channel tabs and expand the top bar
 * icons. It also takes key events from the manager, retry and start buttons, where a back key
 * sends focus to the tab row.
 */
open class HomeActivity : TvBaseActivity(),
    ViewTreeObserver.OnGlobalFocusChangeListener,
    View.OnKeyListener {

    companion object {
        /**
         * Set true in onResume and false in onPause. It is written only by this class but can be
         * read from anywhere.
         */
        var isFront = true
            private set
        /**
         * Mirrors the last HomeVideoBarFullScreenEvent: an isFullScreen of 1 means full screen,
         * and any other value means not.
         */
        var isVideoBarFullScreen = false
            private set
        /**
         * Shared across instances. The first delayed tab selection in the process only clears it,
         * so the column-jump trigger can fire only on later selections.
         */
        var isFirstTabSelect = true
        /**
         * Set when the update check finishes before the privacy agreement has been accepted. The
         * agreement dialog's dismissal then fires the daily-first-login trigger. Nothing in this
         * class resets it.
         */
        private var pendingDailyFirstLogin = false
        /**
         * Process-wide, so the open-app trigger fires at most once per process, on the first
         * resume after the agreement has been accepted.
         */
        private var isFirstOpenApp = true
        // Home screens between initViews and onDestroy, and whether the start-up update check is
        // still running (until CheckUpdateFinishEvent); the update dialogs read them.
        private var aliveCount = 0
        private var initPending = false

        fun isAlive(): Boolean = aliveCount > 0

        fun isInitPending(): Boolean = isAlive() && initPending

        /**
         * Readers treat a missing or -1 tab id as "no tab requested".
         */
        fun createHomeIntent(tabId: Int? = null): Intent {
            val intent = Intent(appContext(), HomeActivity::class.java)
            intent.putExtra("KEY_HOME_TAB_ID", tabId)
            return intent
        }

        /**
         * Only an Activity context is finished, and only when finishCurrActivity is true and it is
         * not itself a home screen. A plain context just starts the intent.
         */
        fun startHome(context: Context, tabId: Int? = null, finishCurrActivity: Boolean = true) {
            if (context is Activity) {
                val activity = context as TvBaseActivity
                createHomeIntent(tabId).startIntent(context)
                if (finishCurrActivity && activity !is HomeActivity) {
                    activity.finish()
                }
            } else {
                createHomeIntent(tabId).startIntent(context)
            }
        }
    }

    private val TAG = HomeActivity::class.java.simpleName
    // activity_home 中的视图
    private val navbarTitle: TabHorizontalGridView get() = findViewById(R.id.navbarTitle)
    /**
     * Each of these getters calls findViewById on every access, so they only work once the layout
     * has been set.
     */
    private val homeTopBar: HomeTopBar get() = findViewById(R.id.homeTopBar)
    private val tvFrameLayout: FrameLayout get() = findViewById(R.id.tvFrameLayout)
    private val ivVipCover: ImageView get() = findViewById(R.id.ivVipCover)
    private val ivVipCoverMengCeng: ImageView get() = findViewById(R.id.ivVipCoverMengCeng)
    private val fallbackFocusHost: View get() = findViewById(R.id.fallbackFocusHost)
    private val retryManagerBtn: View get() = findViewById(R.id.retryManagerBtn)
    private val layoutManagerBtn: View get() = findViewById(R.id.layoutManagerBtn)
    private val layoutStartBtn: View get() = findViewById(R.id.layoutStartBtn)
    /**
     * The tab the user last moved to. It is set as soon as the tab row's selection changes, before
     * the delayed page switch. DelaySelectedTabTask and scheduleTabFocus compare against it to
     * drop work for a tab the user has already left. It stays -1 until channels arrive.
     */
    @Volatile var currentTabPosition = -1
    /**
     * elapsedRealtime of the last channel change or pause. Zero means nothing has been timed yet,
     * so the first channel shown logs no stay.
     */
    @Volatile private var lastChannelSwitchTime = 0L
    @Volatile var currentApkChannelId = -1
        private set
    private var channelList: List<ContentChannelsRsp.Channel>? = null
    /**
     * The tab id from the launch intent, or -1 when none was given. findPreferredTabIndex sets it
     * to null once it has matched a channel.
     */
    private var pendingTabId: Int? = null
    private val reasonKey: String = "reason"
    private val homeKeyValue: String = "homekey"
    /**
     * On a home key press it saves the buffered logs to the database. It is registered in
     * initParams and unregistered in onDestroy.
     */
    private val receiver by lazy { HomeKeyReceiver().apply { onHomeKey = { MddLogApi.saveToDB() } } }

    // 视图模型
    private val trackViewModel by getViewModel(MineAdViewModel::class.java) { owner ->
        liveData.observe(owner) { res ->
            adUrl = ""
            // adUrl is cleared before this check, so a failed or empty response leaves the exit
            // dialog without an ad image. Only the first material of the first item is used.
            if (res.httpIsSuccess) {
                val data = res.data
                if (data != null && data.size > 0) {
                    val item = data.getOrNull(0)
                    if (item != null) {
                        val materials = item.materials
                        if (!materials.isNullOrEmpty()) {
                            adUrl = materials.getOrNull(0)?.url ?: ""
                        }
                    }
                }
            }
            LogUtils.d("MemberCenterActivity", "挽留弹窗广告AD：$adUrl")
        }
    }
    /**
     * Created inside updateViewModel's init block. Code that needs it touches updateViewModel
     * first so that the block has run.
     */
    private lateinit var updateAppObserver: AppUpdateManager
    private val updateViewModel by getViewModel(UpdateChecker::class.java) { owner ->
        updateAppObserver = AppUpdateManager(this, this@HomeActivity)
        liveData.observe(owner, updateAppObserver)
    }
    /**
     * Set when an update check is asked for while logged in but the account id is still blank.
     * runPendingUpdate replays the check once user info arrives, and the delay-dialog flag is ORed
     * so an earlier request for the finish event is not lost.
     */
    private var pendingUpdateCheck = false
    private var pendingShowDelayDialog = false
    /**
     * A successful member-card use reloads user info, so the new membership state shows up.
     */
    private val memberCardViewModel by getViewModel(CouponViewModel::class.java) { owner ->
        coupon.observe(owner) { res ->
            if (res.httpIsSuccess) {
                userInfoViewModel.loadUserInfo()
            }
        }
    }
    /**
     * A single dialog shown on login failures. It is cleared when dismissed, so the next failure
     * builds a fresh one.
     */
    private var pendingUpdateDialog: NetworkLostDialog2? = null

    // 会话管理
    private val lock = Any()
    /**
     * The tokens that were in place before the provisional install. cancelCustomLogin restores
     * them.
     */
    private var pendingLoginToken: AccountTokenSnapshot? = null
    /**
     * The snapshot returned by the provisional install. It is non-null exactly while a custom
     * login flow holds provisional or final tokens.
     */
    private var loginSession: AccountSessionSnapshot? = null
    private var loginImplement: LoginImplement? = null
    /**
     * Set in onDestroy. After that, handleCustomLogin refuses any credentials.
     */
    private var _activityReleased = false

    /**
     * Every user info result replays an update check that was deferred for a blank account id.
     */
    private val userInfoViewModel by getViewModel(UserInfoViewModel::class.java) { owner ->
        liveData.observe(owner) {
            runPendingUpdate()
        }
    }
    private val historyViewModel by getViewModel(EpisodeHistoryViewModel::class.java) { owner -> ObserveChannelsAction(this, owner) }
    private val channelViewModel by getViewModel(ContentChannelsViewModel::class.java) { owner ->
        liveData.observe(owner, ChannelsLoadCallback(this@HomeActivity, this@HomeActivity.lifecycleScope))
    }
    /**
     * Applies the device's remote playback config: decoder type, HTTP DNS fallback, render type
     * and small-window play.
     */
    private val refreshViewModel by getViewModel(SystemConfigViewModel::class.java) { owner ->
        machineConfigLiveData.observe(owner) { res ->
            if (res.httpIsSuccess) {
                val data = res.data
                if (data != null) {
                    // Only openIjk values 1, 2 and 3 get their own log line. The player type
                    // itself comes from PlayerTypeResolver, and the third argument is true only
                    // when that type is 0.
                    val decoderType = PlayerTypeResolver.toPlayerTypeOrNull(data.openIjk, false)
                    if (data.openIjk == 2) {
                        LogUtils.d(TAG, "machineConfig 软解开")
                    } else if (data.openIjk == 3) {
                        LogUtils.d(TAG, "machineConfig 系统播放器")
                    } else if (data.openIjk == 1) {
                        LogUtils.d(TAG, "machineConfig 硬解开")
                    } else {
                        LogUtils.d(TAG, "machineConfig 解码器 默认")
                    }
                    PlayerTypeApplier.applyRequestedType(
                        decoderType,
                        "machine_config_home:" + data.openIjk,
                        decoderType != null && decoderType == 0
                    )
                    // The fallback is on only for openHttpDns 2. Every other value, including a
                    // missing one, turns it off.
                    VideoInfoHandler.setUseHttpDnsFallback(data.openHttpDns == 2)
                    LogUtils.d(TAG, "machineConfig DNSCache.isEnable:" + VideoInfoHandler.isUseHttpDnsFallbackEnabled())
                    // renderType 1 stores 0 and renderType 2 stores 1. Any other value leaves the
                    // stored render type unchanged, and the same holds for isSmallWindowPlay,
                    // where 1 stores true and 2 stores false.
                    if (data.renderType == 1) {
                        SpUtils.put(VideoConfigKeys.VIDEO_RENDER_TYPE, 0)
                        LogUtils.d(TAG, "machineConfig VIDEO_RENDER_TYPE 0 SURFACEVIEW")
                    } else if (data.renderType == 2) {
                        LogUtils.d(TAG, "machineConfig VIDEO_RENDER_TYPE 1 TEXTUREVIEW")
                        SpUtils.put(VideoConfigKeys.VIDEO_RENDER_TYPE, 1)
                    } else {
                        LogUtils.d(TAG, "machineConfig 渲染 默认")
                    }
                    if (data.isSmallWindowPlay == 1) {
                        SpUtils.put("smallWindowPlay", true)
                        LogUtils.d(TAG, "machineConfig SMALL_WINDOW_PLAY 开启小窗播放 ")
                    } else if (data.isSmallWindowPlay == 2) {
                        LogUtils.d(TAG, "machineConfig SMALL_WINDOW_PLAY 关闭小窗播放 ")
                        SpUtils.put("smallWindowPlay", false)
                    } else {
                        LogUtils.d(TAG, "machineConfig SMALL_WINDOW_PLAY 关闭小窗播放 默认")
                    }
                }
            }
        }
    }

    // 频道标签适配器
    private val tabAdapter: ArrayObjectAdapter by lazy {
        val adapter = ArrayObjectAdapter(ChannelTitleAdapter())
        navbarTitle.setHorizontalSpacing(4.dpToPx())
        navbarTitle.adapter = ItemBridgeAdapter(adapter)
        adapter
    }

    /**
     * True from a tab selection until 500 ms after the delayed page switch runs. While it is true,
     * superDispatchKeyEvent swallows up and down keys so focus cannot leave for a page that is not
     * yet shown.
     */
    var isDelaySelectedTabTasking = false
    var pendingTabTask: DelaySelectedTabTask? = null

    private val tabSelectedListener = object : OnChildViewHolderSelectedListener() {

        override fun onChildViewHolderSelected(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            super.onChildViewHolderSelected(parent, child, position, subposition)
            onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
        }

        // Debounces tab moves. Each new position cancels the pending task and posts a new one 500
        // ms out, so only the last position in a burst switches pages. For example, moving from
        // tab 0 to 1 to 2 within half a second switches once, to 2. onChildViewHolderSelected
        // forwards here too, so the early return makes the second callback for the same position a
        // no-op.
        override fun onChildViewHolderSelectedAndPositioned(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            LogUtils.d(TAG, "onChildViewHolderSelectedAndPositioned", "position $position",
                "subposition $subposition", "currTabPosition $currentTabPosition")
            if (currentTabPosition == position) return
            pendingTabTask?.let { mainHandler.removeCallbacks(it) }
            if (!isDelaySelectedTabTasking) {
                isDelaySelectedTabTasking = true
            }
            // Updated before the task runs, so the task and scheduleTabFocus can tell whether the
            // user has moved on.
            currentTabPosition = position
            pendingTabTask = DelaySelectedTabTask(position, this@HomeActivity)
            pendingTabTask?.let { task ->
                mainHandler.postDelayed(task, 500)
            }
        }
    }

    // 主线程空闲时执行的延后初始化
    private val idleHandler = MessageQueue.IdleHandler {
        val apkLocalPath = SpUtils.getString("new_download_apk_version_local_file_path")
        if (apkLocalPath.isNullOrEmpty() || !FileUtils.isFileExists(apkLocalPath)) {
            SpUtils.put("new_download_apk_version_local_file_path", "")
        }
        requestUpdateCheck(true)
        try {
            AuthSdk.login(false, 3000) { result: BesTVResult? -> Log.e("login", result?.toString() ?: "null") }
        } catch (throwable: Throwable) {
            LogUtils.e(TAG, "AuthSdk.login failed: ${throwable.message}")
        }
        getHistoryRecords(RefreshPlayHistoryRecordEvent(""))
        HomeTracer.record("home_idle")
        IdleInitializer.init(applicationContext)
        false
    }

    private var userAgreementDialog: PrivacyAgreementDialog? = null
    private var pendingTabRunnable: Runnable? = null
    private var tabsShown = false
    /**
     * Posted for 1500 ms by loadChannelList when only the default channel is known. If no tabs are
     * shown by then and at most one channel has arrived, it shows the default channel alone.
     * setChannels and onDestroy remove it.
     */
    private val channelTimeoutRunnable = Runnable {
        if (!tabsShown && (channelList?.size ?: 0) <= 1) {
            LogUtils.w(TAG, "首页频道加载超时，使用兜底频道展示首页")
            setChannels(mutableListOf(HomeRepository.getDefaultChannel()))
        }
    }
    private var homeFragmentAdapter: ContentViewPagerAdapter? = null
    private var currentBgUrl = ""
    private var tabDialog: ExitDialog? = null
    private var adUrl = ""
    val contentViewModel by getViewModel(WatchHistoryViewModel::class.java) { owner -> ObserveMergeResultAction(this, owner) }
    private val pendingChannelIds: MutableList<String> = ArrayList()
    val startViewModel by getViewModel(AppStatusViewModel::class.java) { }

    /**
     * The tab id defaults to -1 when the intent has none. The delayed block only logs the window
     * and screen sizes once layout has had 500 ms.
     */
    private fun initParams(savedInstanceState: Bundle?) {
        pendingTabId = intent?.getIntExtra("KEY_HOME_TAB_ID", -1)
        registerCloseDialogReceiver()
        userInfoViewModel.loadUserInfo()
        mainHandler.postDelayed({
            val decorView = window.decorView
            LogUtils.d("decorView screenWidth:" + decorView.width + ",screenHeight:" + decorView.height)
            LogUtils.d("ScreenUtils screenWidth2:" + ScreenUtils.getScreenWidth() + ",screenHeight2:"
                    + ScreenUtils.getScreenHeight())
        }, 500)
    }

    /**
     * The order is channels first, so tabs can appear from cache, then the idle handler, then
     * login. Custom-login channels or platforms run the custom flow. Otherwise fetchAuthInfo runs
     * only when neither auth-info check holds. onNetworkChange can call this again, which re-adds
     * the idle handler and restarts any custom login.
     */
    override fun initData() {
        LogUtils.d(TAG, "onInitData start:")
        loadChannelList()
        Looper.myQueue().addIdleHandler(idleHandler)
        PlyaerSPUtils.putString("UUID", currentAccountId())
        if (DeviceEnv.isCustomLoginChannel() || DeviceEnv.isCustomLoginPlatform()) {
            startLoginFlow()
        } else {
            if (!DeviceEnv.isAuthInfoChannel() && !DeviceEnv.isAuthInfoPlatform()) {
                fetchAuthInfo()
            }
        }
        LogUtils.d(TAG, "onInitData end:")

        trackViewModel.loadAdList()
    }

    /**
     * 登录流程
     */
    private fun startLoginFlow() {
        // A previous flow is released and its provisional tokens rolled back before a new one
        // starts. Only one flow holds a session at a time, and a release failure is logged without
        // stopping the restart.
        val previous = loginImplement
        if (previous != null) {
            runCatching {
                previous.release()
            }.onFailure { throwable ->
                LogUtils.e(TAG, "custom login release failed: ${throwable.message}")
            }
            loginImplement = null
            cancelCustomLogin()
        }
        // onCredentials passes handleCustomLogin's verdict back to the flow. onFailure rolls back
        // the tokens and shows the network dialog. onSuccess reloads user info for the revision it
        // took, or drops the result if the session moved.
        val implement = LoginImplement(this, object : AuthCallback {
            override fun onCancelled() {
                cancelCustomLogin()
            }

            override fun onCredentials(
                credentials: AuthCredentials,
                stage: AuthCredentialStage
            ): Boolean = handleCustomLogin(credentials, stage)

            override fun onFailure(code: Int, message: String) {
                cancelCustomLogin()
                showTabDialog()
            }

            override fun onSuccess(jsonData: String) {
                val activeSession = takeLoginSession()
                if (activeSession == null) {
                    LogUtils.d(TAG, "custom login completion rejected: session changed")
                    return
                }
                userInfoViewModel.loadUserInfo(activeSession.revision)
            }
        }, lifecycleScope)
        loginImplement = implement
        // These device fields are nested as a JSON string inside customString. The account, phone
        // and name fields are sent empty.
        val businessExt = JSONObject()
        businessExt.put("account", "")
        businessExt.put("phoneNum", "")
        businessExt.put("userName", "")
        businessExt.put("brand", Build.BRAND)
        businessExt.put(
            "deviceNo",
            DeviceUtil.getAndroidId(MainApplicationLike.context())
        )
        businessExt.put(
            "mac",
            DeviceUtil.getAddressMAC(MainApplicationLike.context())
        )
        businessExt.put("model", DeviceUtil.getDeviceModel())
        businessExt.put("versionId", "1.8.00.02")
        val customString = JSONObject()
        customString.put("appId", "")
        customString.put("appKey", "")
        customString.put("appSecret", "")
        customString.put("customString", businessExt.toString())
        val customStringInfo = customString.toString()
        // The API is injected before init, so the flow has its client when it starts.
        implement.injectAPI(ApiClient.authApi())
        implement.init(this, customStringInfo)
    }

    private fun handleCustomLogin(
        credentials: AuthCredentials,
        stage: AuthCredentialStage
    ): Boolean {
        synchronized(lock) {
            if (_activityReleased) {
                LogUtils.d(TAG, "custom login credentials rejected: activity released")
                return false
            }

            return when (stage) {
                // A second provisional stage while a flow is open is refused. Otherwise the
                // current tokens are saved for rollback and the new ones installed, and the
                // returned snapshot marks this flow.
                AuthCredentialStage.PROVISIONAL -> {
                    if (loginSession != null) {
                        LogUtils.d(TAG, "custom login provisional rejected: flow already active")
                        return false
                    }
                    pendingLoginToken = AccountTokenService.currentTokens()
                    loginSession = AccountTokenService.installTokens(
                        credentials.accessToken,
                        credentials.refreshToken,
                        credentials.expiresIn,
                        "custom_login_provisional"
                    )
                    true
                }
                // A final stage with no open provisional session is refused. It is also refused
                // when the account service's current session is no longer the one this flow started.
                AuthCredentialStage.FINAL -> {
                    val activeSession = loginSession
                    if (activeSession == null) {
                        false
                    } else {
                        val storedSession = AccountTokenService.replaceTokensIfCurrent(
                            activeSession,
                            credentials.accessToken,
                            credentials.refreshToken,
                            credentials.expiresIn,
                            "custom_login_final"
                        )
                        // The flow is accepted only while the service's revision still equals the
                        // provisional snapshot's. For example, snapshot revision 5 and current
                        // revision 5 is accepted, even when the replace was skipped for a newer
                        // token. A current revision of 6 is refused.
                        val current = AccountTokenService.snapshotSession()
                        if (current.revision != activeSession.revision) {
                            LogUtils.d(TAG, "custom login final rejected: session changed")
                            false
                        } else {
                            if (!storedSession) {
                                LogUtils.d(TAG, "custom login final skipped: current session token is newer")
                            }
                            // The stored snapshot becomes the current one, so takeLoginSession in
                            // onSuccess compares against the latest state.
                            loginSession = current
                            true
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the two ids, then hands a relation job to WorkManagerBootstrap under a name built
     * from both ids. The deferred block holds the activity only weakly, so if the screen is gone
     * when it runs, nothing is enqueued.
     */
    private fun saveUserInfo(userInfo: JSONObject) {
        SpUtils.put("SP_UNION_ID", userInfo.optString("unionId"))
        SpUtils.put("SP_TEMP_TCL_ID", userInfo.optString("openId"))

        val inputData = Data.Builder()
            .putString("unionId", userInfo.optString("unionId") ?: "")
            .putString("openId", userInfo.optString("openId") ?: "")
            .putString("appId", userInfo.optString("appId") ?: "")
            .build()
        val reference = WeakReference(this)
        val uniqueName = "relation_account_${userInfo.optString("unionId")}_${userInfo.optString("openId")}"

        WorkManagerBootstrap.runOrDefer(applicationContext, uniqueName) {
            reference.get()?.enqueueRelationWork(inputData)
        }
    }

    /**
     * Every failure path posts AuthFlowFailEvent. That covers WorkManager being unavailable, the
     * enqueue or the observer setup reporting failure through runSafely, and the work itself
     * ending FAILED. The observer is bound to this activity, so a failure after destruction posts
     * no event.
     */
    private fun enqueueRelationWork(inputData: Data) {
        val request = OneTimeWorkRequest.Builder(RelationWorker::class.java)
            .setInputData(inputData)
            .build()
        val workManager = try {
            WorkManager.getInstance(applicationContext)
        } catch (throwable: Throwable) {
            LogUtils.eTag(TAG, throwable, "RelationWorker WorkManager unavailable")
            EventBusUtils.eventbusPost(AuthFlowFailEvent())
            return
        }
        if (!WorkManagerBootstrap.runSafely("HomeActivity.enqueueRelationWork") {
                workManager.enqueue(request)
            }) {
            EventBusUtils.eventbusPost(AuthFlowFailEvent())
            return
        }
        if (!WorkManagerBootstrap.runSafely("HomeActivity.observeRelationWork") {
                workManager.getWorkInfoByIdLiveData(request.id).observe(this) { info ->
                    if (info != null && info.state == WorkInfo.State.FAILED) {
                        EventBusUtils.eventbusPost(AuthFlowFailEvent())
                    }
                }
            }) {
            EventBusUtils.eventbusPost(AuthFlowFailEvent())
        }
    }

    /**
     * Clears both flow fields under the lock, whatever state they were in. The earlier tokens are
     * restored only when both a session and saved tokens existed, and restoreIfRevisionCurrent
     * decides against the flow's revision.
     */
    private fun cancelCustomLogin() {
        val restoredSession: AccountSessionSnapshot?
        synchronized(lock) {
            val activeSession = loginSession
            val token = pendingLoginToken
            pendingLoginToken = null
            loginSession = null
            restoredSession = if (activeSession != null && token != null) {
                AccountTokenService.restoreIfRevisionCurrent(activeSession.revision, token, "custom_login_fail")
            } else {
                null
            }
        }
        val account = restoredSession?.tokens?.accessToken
        // If the restored session has no access token, that session id is logged out. This runs
        // outside the lock, so the session is never cleared while the lock is held.
        if (account.isNullOrBlank() && restoredSession != null) {
            AccountTokenService.clearIfCurrentSession(restoredSession, "custom_login_fail", false)
        }
    }

    /**
     * Consumes the flow state in every case, so a second call gets null. It returns the current
     * snapshot only when the revision has not moved since the flow last stored it.
     */
    private fun takeLoginSession(): AccountSessionSnapshot? {
        synchronized(lock) {
            val activeSession = loginSession ?: return null
            val current = AccountTokenService.snapshotSession()
            pendingLoginToken = null
            loginSession = null
            return if (current.revision == activeSession.revision) current else null
        }
    }

    /**
     * The empty click listener on the tab row is set along with the key listeners. The top bar's
     * buttons route their keys to onKey here as well.
     */
    override fun setupListeners() {
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
        navbarTitle.addOnChildViewHolderSelectedListener(tabSelectedListener)
        retryManagerBtn.setOnKeyListener(this)
        layoutManagerBtn.setOnKeyListener(this)
        layoutStartBtn.setOnKeyListener(this)
        navbarTitle.setOnClickListener { }
        homeTopBar.btnOnKeyListener = this
    }

    /**
     * Close-system-dialogs broadcasts carry a reason. The receiver acts on home key presses.
     */
    fun registerCloseDialogReceiver() {
        val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(receiver, filter)
    }

    /**
     * Counts this screen as alive and marks start-up as pending until CheckUpdateFinishEvent. Tabs
     * and pages stay invisible until showContent, while the fallback host holds focus.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        aliveCount++
        initPending = true
        initParams(savedInstanceState)
        homeTopBar.pageType = BannerLogs.PageType.HOME
        navbarTitle.visibility = View.INVISIBLE
        tvFrameLayout.visibility = View.INVISIBLE
        requestFocusOnSettle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun downloadEvent(downloadEvent: DownloadEvent) {
    }

    /**
     * Only the show and hide title bar messages act. Other message types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentMsgEvent(event: FragmentMsgEvent) {
        LogUtils.d(TAG, event)
        when (event.msgType) {
            "显示标题栏" -> {
                setTopBarVisible(true)
            }
            "隐藏标题栏" -> {
                setTopBarVisible(false)
            }
        }
    }

    /*
    设置频道导航项
     */
    fun setChannels(dataBeans: List<ContentChannelsRsp.Channel>) {
        // The order matters. Pending scroll checks and the timeout are cancelled first, and
        // needSelectTab is captured before showContent sets tabsShown. The pager is built before
        // the tab adapter is refilled, and currentTabPosition is set to the start index so that
        // scheduleTabFocus's posted check passes.
        channelList = dataBeans
        pendingTabRunnable?.let { mainHandler.removeCallbacks(it) }
        mainHandler.removeCallbacks(channelTimeoutRunnable)
        val needSelectTab = !tabsShown
        val index = resolveStartIndex(dataBeans)
        setupPager(dataBeans, index)
        tabAdapter.clear()
        tabAdapter.addAll(0, dataBeans)
        currentTabPosition = index
        initTabSelection(index)
        scheduleTabFocus(index, needSelectTab)
        requestTabFocus()
    }

    /**
     * Reads the index stored by initTabSelection and selects it again. If that index differs from
     * currentTabPosition, a ScrollCheckTask re-runs this every 500 ms until they match. With no
     * tab views yet the index is -1, so a check is scheduled unless currentTabPosition is also -1.
     */
    private fun requestTabFocus() {
        val tabStartFocusTabIndex: Int
        if (navbarTitle.childCount > 0) {
            tabStartFocusTabIndex = navbarTitle.tag as Int
            selectChannelTab(tabStartFocusTabIndex)
        } else {
            tabStartFocusTabIndex = -1
        }
        if (tabStartFocusTabIndex == currentTabPosition) {
            return
        }
        val task = ScrollCheckTask()
        pendingTabRunnable = task
        mainHandler.postDelayed(task, 500)
    }

    /**
     * The tag holds the start index. requestTabFocus, ScrollCheckTask and the back key read it.
     */
    fun initTabSelection(index: Int) {
        val tabList = navbarTitle
        LogUtils.d(TAG, "频道列表导航栏，初始化焦点下标：$index")
        tabList.tag = index
        tabList.setSelectedPosition(index)
        tabList.scrollToPosition(index)
        selectChannelTab(index)
    }

    /**
     * The first channel that matches either rule wins, scanning in order. For example, with [A(id
     * 0), B(id 5, start focus), C(id 7)] and a pending id of 7, the scan stops at B and returns 1,
     * leaving the pending id unconsumed. With no match the result is 0.
     */
    fun findPreferredTabIndex(dataBeans: List<ContentChannelsRsp.Channel>): Int {

        var index = 0
        for (i in 0 until dataBeans.size) {
            val channel = dataBeans[i]
            if (pendingTabId != null && pendingTabId != -1 && pendingTabId == channel.apkChannelId) {
                index = i
                pendingTabId = null
                break
            }
            if (channel.isStartFocus()) {
                index = i
                break
            }
        }
        return index
    }

    /**
     * Builds a fresh pager every time and tears down the old one first. The page listener is kept
     * in the pager's tag so clearViewPager can remove it. Each page selection fetches the channel
     * list again.
     */
    fun setupPager(dataBeans: List<ContentChannelsRsp.Channel>, index: Int) {
        // 先清除旧数据
        clearViewPager()
        val vp = NoCacheViewPager(this)
        vp.id = R.id.viewPager
        // 创建新的适配器
        val adapter = ContentViewPagerAdapter(supportFragmentManager)
        homeFragmentAdapter = adapter
        vp.offscreenPageLimit = 1
        vp.adapter = adapter
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                LogUtils.i(TAG, "onPageSelected position: $position")
                channelViewModel.fetchChannels()
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        }
        vp.tag = pageChangeListener
        vp.addOnPageChangeListener(pageChangeListener)
        with(vp.adapter as ContentViewPagerAdapter) {
            clearFragments()
            dataList.clear()
            dataList.addAll(dataBeans)
            notifyDataSetChanged()
        }
        vp.setCurrentItem(index)

        tvFrameLayout.addView(
            vp,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /**
     * Assumes the frame's only child is the pager this class built, with its listener in the tag.
     * The data is emptied and the adapter notified before its fragments are cleared and the
     * adapter detached.
     */
    fun clearViewPager() {
        val container: ViewGroup = tvFrameLayout
        if (container.childCount > 0) {
            val vp = container.getChildAt(0) as NoCacheViewPager
            vp.removeAllViews()
            vp.removeOnPageChangeListener(vp.tag as ViewPager.OnPageChangeListener)
            vp.tag = null
            val adapter = vp.adapter
            if (adapter != null) {
                val contentAdapter = adapter as ContentViewPagerAdapter
                contentAdapter.dataList.clear()
                contentAdapter.notifyDataSetChanged()
                contentAdapter.clearFragments()
            }
            vp.adapter = null
            container.removeAllViews()
        }
    }

    /**
     * Does nothing without a pager. It jumps without a smooth scroll and records the position as
     * current.
     */
    private fun setCurrentPage(position: Int) {
        getViewPager()?.let { viewPager ->
            currentTabPosition = position
            viewPager.setCurrentItem(position, false)
        }
    }

    /**
     * When the channel id changes, the stay on the old channel is logged first. For example, a
     * switch to channel 3 at 10000 ms followed by one to channel 5 at 25000 ms logs
     * pageStay(15000, 3). An index outside the adapter throws, which the back-key handler catches.
     * The switch trigger fires only after the agreement is accepted.
     */
    private fun selectChannelTab(tabStartFocusTabIndex: Int) {
        navbarTitle.setSelectedPositionSmooth(tabStartFocusTabIndex)
        val dataBean = tabAdapter.get(tabStartFocusTabIndex) as ContentChannelsRsp.Channel
        if (currentApkChannelId != dataBean.apkChannelId) {
            val now = SystemClock.elapsedRealtime()
            if (lastChannelSwitchTime > 0L) {
                val duration = now - lastChannelSwitchTime
                HomeLogs.pageStay(duration, currentApkChannelId)
            }
            lastChannelSwitchTime = now
        }
        currentApkChannelId = dataBean.apkChannelId
        loadChannelBackground(dataBean)
        if (SpUtils.getBoolean("userAgreementDialogShow", false)) {
            startViewModel.onTrigger("APK_SWITCH_CHANNEL")
        }
    }

    /**
     * Posted so it runs after the pager and tabs have laid out. It is dropped if the user has
     * already moved to another tab. The start-tab focus request is made only on the first call,
     * before tabs were shown.
     */
    fun scheduleTabFocus(index: Int, shouldRequestStartFocus: Boolean) {
        tvFrameLayout.post {
            if (currentTabPosition != index) {
                return@post
            }
            setVipCoverVisible(false)
            setCurrentPage(index)
            showContent()
            if (shouldRequestStartFocus) {
                requestStartTabFocus(index)
            }
            EventBusUtils.eventbusPost(HomeContentSelectedTabEvent(index, currentApkChannelId))
        }
    }

    /**
     * Waits for the tab's view holder across up to 6 more posts, 7 attempts in all. After that it
     * focuses the row itself. Either way it then releases the fallback focus host.
     */
    fun requestStartTabFocus(index: Int, retryCount: Int = 6) {
        navbarTitle.post {
            val focusView = navbarTitle.findViewHolderForAdapterPosition(index)
                ?.itemView?.findViewById<View>(R.id.titleBg)
            if (focusView != null) {
                focusView.post {
                    if (!isFinishing2()) {
                        return@post
                    }
                    focusView.requestFocus()
                    disableViewFocus()
                }
                return@post
            }
            if (retryCount > 0) {
                requestStartTabFocus(index, retryCount - 1)
            } else {
                navbarTitle.post {
                    navbarTitle.requestFocus()
                    disableViewFocus()
                }
            }
        }
    }

    /**
     * Runs once. Later calls return at once, which also stops setChannels from asking for
     * start-tab focus again.
     */
    fun showContent() {
        if (tabsShown) {
            return
        }
        tabsShown = true
        tvFrameLayout.visibility = View.VISIBLE
        navbarTitle.visibility = View.VISIBLE
    }

    /**
     * A repeated URL is skipped. The load waits 200 ms and then reads currentBgUrl, so when
     * channels change quickly every pending load uses the newest URL.
     */
    fun loadChannelBackground(item: ContentChannelsRsp.Channel) {
        val bgUrl = item.bgUrl()
        if (currentBgUrl == bgUrl) {
            return
        }
        currentBgUrl = bgUrl
        lifecycleScope.launch {
            delay(200)
            LogUtils.d(TAG,
                "频道背景加载：$currentBgUrl"
            )
            backgroundManager.glideBigBackground(this@HomeActivity, currentBgUrl)
        }
    }

    /**
     * The tab row's visibility serves as the state, so repeated calls change nothing. The
     * jump-to-top trigger fires only when the row was not already visible.
     */
    fun setTopBarVisible(isShow: Boolean) {
        if (isShow) {
            if (navbarTitle.visibility != View.VISIBLE) {
                homeTopBar.visibility = View.VISIBLE
                navbarTitle.visibility = View.VISIBLE
                startViewModel.onTrigger("APK_JUMP_TO_TOP")
            }
        } else {
            if (navbarTitle.visibility != View.GONE) {
                homeTopBar.visibility = View.GONE
                navbarTitle.visibility = View.GONE
            }
        }
    }

    /**
     * Reads local history on the IO dispatcher. A database error yields an empty list. When the
     * list is not empty, it is saved to the account if logged in, and history is reloaded on the
     * main thread. The update check and status refresh below run straight away, not after that
     * work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoMsgEvent(event: UserInfoRsp) {
        // 合并历史记录
        lifecycleScope.launch(Dispatchers.IO) {
            val localHistory = SafeRunner.runOrDefault(
                "HomeActivity.mergeHistoryRecord",
                emptyList()
            ) {
                getEpisodeWatchHistoryDao().getAll()
            }
            withContext(Dispatchers.Main) {
                if (localHistory.isNotEmpty()) {
                    if (UserInfoManager.isLoggedIn()) SaveWatchHistoryCoroutine(localHistory, this@HomeActivity)()
                    getHistoryRecords(RefreshPlayHistoryRecordEvent(""))
                }
            }
        }
        // Touching updateViewModel runs its init block, which creates updateAppObserver.
        if (!::updateAppObserver.isInitialized) {
            updateViewModel
        }
        updateAppObserver.updateType = VersionInfoApi.UpdateType.UPDATE
        requestUpdateCheck()
        startViewModel.refreshStatus()
        refreshViewModel.reportDeviceInfo()
    }

    /**
     * Reuses one dialog and does not show it again while it is visible.
     */
    private fun showTabDialog() {
        if (pendingUpdateDialog == null) {
            val dialog = NetworkLostDialog2()
            dialog.onDismissListener = DialogInterface.OnDismissListener {
                pendingUpdateDialog = null
            }
            pendingUpdateDialog = dialog
        }
        val dialog = pendingUpdateDialog
        if (dialog != null && !dialog.isVisible) {
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * The finish event is posted right after the check is started, not when it completes. For
     * example, the idle handler asks with true while logged in with a blank account id, so the
     * check is deferred with the flag kept. When user info arrives, runPendingUpdate calls this
     * with false, the stored flag still makes it true, and the event is posted.
     */
    fun requestUpdateCheck(showDelayDialog: Boolean = false) {
        if (UserInfoManager.isLoggedIn()) {
            val uuid = currentAccountId()
            if (uuid.isNullOrBlank()) {
                pendingUpdateCheck = true
                pendingShowDelayDialog = pendingShowDelayDialog || showDelayDialog
                LogUtils.d(TAG, "defer update check until user info ready. showDelayDialog=$showDelayDialog")
                return
            }
        }
        val shouldShowDelayDialog = pendingShowDelayDialog || showDelayDialog
        pendingUpdateCheck = false
        pendingShowDelayDialog = false
        if (!::updateAppObserver.isInitialized) {
            updateViewModel
        }
        updateAppObserver.updateType = VersionInfoApi.UpdateType.UPDATE
        updateViewModel.checkUpdate()
        if (shouldShowDelayDialog) {
            EventBusUtils.eventbusPost(CheckUpdateFinishEvent())
        }
    }

    /**
     * Keeps one instance. Dismissing it clears the field and fires a deferred daily-first-login
     * trigger if today is the first login.
     */
    fun requireUserAgreementDialog(): PrivacyAgreementDialog {
        if (userAgreementDialog == null) {
            val dialog = PrivacyAgreementDialog()
            dialog.onDismissListener = DialogInterface.OnDismissListener {
                userAgreementDialog = null
                if (pendingDailyFirstLogin && TriggerHelper.isFirstLoginToday()) {
                    startViewModel.onTrigger("APK_DAILY_FIRST_LOGIN")
                }
            }
            userAgreementDialog = dialog
        }
        return userAgreementDialog!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showGDLoginFailDialog(event: LoginFailEvent) {
        showTabDialog()
    }

    /**
     * Ends the pending start-up state. The daily trigger fires now if the agreement was accepted,
     * or waits for the agreement dialog's dismissal otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckApkUpdateFinish(checkUpdateFinish: CheckUpdateFinishEvent) {
        initPending = false
        if (SpUtils.getBoolean("userAgreementDialogShow", false)) {
            if (TriggerHelper.isFirstLoginToday()) {
                startViewModel.onTrigger("APK_DAILY_FIRST_LOGIN")
            }
        } else {
            pendingDailyFirstLogin = true
        }
    }

    /**
     * Coupons arriving while the screen is not resumed are dropped, not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delayShowGetMemberCardDialog(getCouponEvent: GetCouponEvent) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        startViewModel.couponLiveData.value = getCouponEvent.coupon
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delayShowGetMsgDialog(getMsgEvent: GetMsgEvent) {
        startViewModel.recommendMsgLiveData.value = getMsgEvent.msg
    }

    /**
     * Always asks with the fixed arguments shown, and the event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getHistoryRecords(refreshPlayHistoryRecordEvent: RefreshPlayHistoryRecordEvent) {
        historyViewModel.loadEpisodeHistory("TV_PLAY", 1, 6)
        LogUtils.d("RefreshPlayHistoryRecordEvent called")
        HomeTracer.record("history_refresh")
    }

    // Posted once the device's records are merged into the account (and on sign-out): the history
    // asked for at sign-in may predate the merge, so it is asked for again.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHistoryChanged(event: LogoutEvent) = getHistoryRecords(RefreshPlayHistoryRecordEvent(""))

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeVideoBarFullScreen(event: HomeVideoBarFullScreenEvent) {
        isVideoBarFullScreen = event.isFullScreen == 1
        setTopBarVisible(!isVideoBarFullScreen)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfo(updateUserInfoEvent: UpdateUserInfoEvent) {
        userInfoViewModel.loadUserInfo()
    }

    // ================== EventBus事件处理 ==================
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVisitorUseMemberCardEvent(event: VisitorUseMemberCardEvent) {
        LogUtils.d(
            TAG,
            "首页收到会员卡使用Event : $event"
        )
        if (event.cardCode.isNotBlank()) {
            memberCardViewModel.useMemberCard(event.cardCode)
        }
    }

    /**
     * Acts only when this screen is on top and the network is connected. With fewer than 3 tabs,
     * which covers the default-only case, user info, channels, login and status are all loaded
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChange(event: NetworkChangeEvent) {
        LogUtils.d(TAG, "onNetworkChange :" + event.type)
        val top = MainApplicationLike.isTopActivity(this@HomeActivity)
        if (top && event.type != NetworkUtils.NetworkType.NETWORK_NO && NetworkUtils.isConnected()) {
            if (tabAdapter.size() < 3) {
                userInfoViewModel.loadUserInfo()
                initData()
                startViewModel.refreshStatus()
                refreshViewModel.reportDeviceInfo()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_home
    }

    /**
     * 处理 Intent 中的 KEY_HOME_TAB_ID 参数，切换到对应的频道（首页）
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val tabId = intent?.getIntExtra("KEY_HOME_TAB_ID", -1)
        if (tabId == null || tabId == -1) {
            return
        }
        if (currentApkChannelId == tabId) {
            return
        }
        navbarTitle.post {
            if (isFinishing2()) {
                homeFragmentAdapter?.currentFragment?.view
                    ?.findViewById<HomeRecyclerView>(R.id.homeNewContentRv)
                    ?.scrollToPosition(0)
                setTopBarVisible(true)
                navbarTitle.requestFocus()
                channelList?.let { channels ->
                    val index = channels.indexOfFirst { it.apkChannelId == tabId }
                    navbarTitle.setSelectedPositionSmooth(index)
                }
            }
        }
    }

    /**
     * Makes the window translucent unless the stored flag turns that off.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!SpUtils.getBoolean("KEY_NO_WINDOW_PIXEL_FORMAT_MODEL")) {
            window.setFormat(PixelFormat.TRANSLUCENT)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The posted block runs after layout. It keeps showing the privacy agreement until it is
     * accepted, and after that fires the open-app trigger once per process.
     */
    override fun onResume() {
        super.onResume()
        ResumeMonitor.onHomeResume()
        isFront = true
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        LogUtils.d(
            TAG,
            "加载用户隐私弹窗1${SpUtils.getBoolean("userAgreementDialogShow", false)}"
        )
        ivVipCover.post {
            if (!SpUtils.getBoolean("userAgreementDialogShow", false)) {
                LogUtils.d(TAG, "加载用户隐私弹窗")
                val dialog = requireUserAgreementDialog()
                if (!dialog.isVisible) {
                    LogUtils.d(TAG, "加载弹窗 showDialog")
                    dialog.showDialog(supportFragmentManager)
                }
            } else if (isFirstOpenApp) {
                startViewModel.onTrigger("APK_OPEN_APP")
                isFirstOpenApp = false
            }
        }
        if (UserInfoManager.isLoggedIn()) {
            userInfoViewModel.loadUserInfo()
        }
    }

    /**
     * Logs the stay on the current channel and restarts the timer at the pause. For example, a
     * switch at 10000 ms and a pause at 40000 ms logs 30000, and the next switch counts from
     * 40000.
     */
    override fun onPause() {
        super.onPause()
        isFront = false

        if (lastChannelSwitchTime > 0L) {
            val now = SystemClock.elapsedRealtime()
            val duration = now - lastChannelSwitchTime
            HomeLogs.pageStay(duration, currentApkChannelId)
            lastChannelSwitchTime = now
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d(TAG, "onStop ")
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Posts a restart event only when the first tab shows channel 0.
     */
    override fun onRestart() {
        super.onRestart()
        if (currentTabPosition == 0 && currentApkChannelId == 0) {
            EventBusUtils.eventbusPost(HomeRestartEvent())
        }
    }

    /**
     * Logs are saved before the activity finishes.
     */
    override fun finish() {
        MddLogApi.saveToDB()
        super.finish()
    }

    /**
     * Marks the activity released under the lock first, so late credential callbacks are refused
     * before the flow is released and its tokens rolled back. It then unregisters the receiver,
     * releases the home video, drops the posted channel callbacks and removes the focus listener
     * while the observer is still alive.
     */
    override fun onDestroy() {
        aliveCount--
        synchronized(lock) {
            _activityReleased = true
        }
        val implement = loginImplement
        if (implement != null) {
            runCatching {
                implement.release()
            }.onFailure { throwable ->
                LogUtils.e(TAG, "custom login release failed: ${throwable.message}")
            }
        }
        loginImplement = null
        cancelCustomLogin()
        unregisterReceiver(receiver)
        HomeVideoManager.getInstance().release()
        mainHandler.removeCallbacks(channelTimeoutRunnable)
        pendingTabRunnable?.let { mainHandler.removeCallbacks(it) }
        runCatching {
            val viewTreeObserver = window.decorView.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnGlobalFocusChangeListener(this)
            }
        }
        super.onDestroy()
    }

    /**
     * While a delayed tab switch is pending, up and down keys are swallowed. On back with the tab
     * row focused: if the selection is on the start tab stored in the tag, the exit dialog opens
     * with the ad image. Otherwise the start tab is selected again. For example, starting on tab 0
     * and moving to tab 3, the first back returns to 0 and the second, once the selection listener
     * has set currentTabPosition to 0, opens the dialog.
     */
    override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        if (isDelaySelectedTabTasking && (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            ) {
                // 延时切换频道期间屏蔽上下键
                LogUtils.d(TAG, "onDispatchKeyEvent ", "keyCode:${event.keyCode}", "isDelaySelectedTabTasking:$isDelaySelectedTabTasking")
                return true
        }
        LogUtils.d(
            TAG,
            "onDispatchKeyEvent ",
            "action:${event.action}",
            "keyCode:${event.keyCode}",
            "navbarTitle.hasFocus():${navbarTitle.hasFocus()}"
        )
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    HomeLogs.remoteBack(currentApkChannelId)
                    //处理标题栏状态
                    if (navbarTitle.hasFocus()) {
                        LogUtils.d(TAG, "标题栏：列表有焦点")
                        val currentPosition = if (navbarTitle.tag == null) 0 else navbarTitle.tag as Int
                        if (currentPosition == currentTabPosition) {
                            if(tabDialog == null){
                                tabDialog = ExitDialog().apply {
                                    onDismissListener = DialogInterface.OnDismissListener {
                                        tabDialog = null
                                    }
                                }
                            }
                            if(tabDialog?.isVisible == false){
                                tabDialog?.showWithImage(supportFragmentManager, adUrl)
                            }
                        } else {
                                try {
                                    selectChannelTab(currentPosition)
                                } catch (e: Exception) {
                                    LogUtils.d(TAG, "标题栏无数据：$e")
                                    if(tabDialog == null){
                                        tabDialog = ExitDialog().apply {
                                            onDismissListener = DialogInterface.OnDismissListener {
                                                tabDialog = null
                                            }
                                        }
                                    }
                                    if(tabDialog?.isVisible == false){
                                        tabDialog?.showWithImage(supportFragmentManager, adUrl)
                                    }
                                }
                        }
                        return true
                    }
                    //处理列表区域状态
                    getViewPager()?.let {
                        if (it.hasFocus()) {
                            LogUtils.d(TAG, "返回键：getViewPager 列表有焦点")
                            EventBusUtils.eventbusPost(HomeContentItemKeyMsgEvent("返回键，列表回到顶部"))
                            return true
                        }
                    }
                }
                else -> {}
            }
        }
        return super.superDispatchKeyEvent(event)
    }

    /**
     * Back on these buttons, or on a view inside the login button, returns focus to the tab row.
     * Other keys are left unhandled.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            when (v.id) {
                R.id.retryManagerBtn, R.id.layoutLoginBtn, R.id.layoutManagerBtn, R.id.layoutStartBtn -> {
                    navbarTitle?.requestFocus()
                    return true
                }
                else -> {
                    val parent = v.parent as? View
                    if (parent != null && parent.id == R.id.layoutLoginBtn) {
                        navbarTitle?.requestFocus()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Ignores changes where either side is null. Entering a tab hides every indicator and makes
     * only the focused tab bold, with all titles in the same dim color. Leaving the tab row makes
     * the old tab white and bold with its indicator and a transparent background, and the rest
     * dim, normal and without indicators. Exceptions here are swallowed.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogUtils.d( TAG, "onGlobalFocusChanged", "newFocus: $newFocus", "oldFocus: $oldFocus")
        if (newFocus == null || oldFocus == null) return
        if (newFocus.isDescendantOf(homeTopBar)) {
            homeTopBar.expandIcons()
        }
        if (!newFocus.isDescendantOf(homeTopBar) && oldFocus.isDescendantOf(homeTopBar)) {
            homeTopBar.resetIcons()
        }
        try {
            //焦点切换到频道tab时，所有child的下划线都隐藏
            if (newFocus.id == R.id.titleBg) {
                val childCount = navbarTitle.childCount
                for (i in 0 until childCount) {
                    val childAt = navbarTitle.getChildAt(i)
                    if (childAt != null) {
                        //下划线
                        val indicator = childAt.findViewById<View>(R.id.indicator)
                        indicator.visibility = View.GONE
                        if (childAt != newFocus.parent) {
                            childAt.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).setTextColorById(
                                com.veldato.ui.R.color._60_99FFFFFF
                            )
                            childAt.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).setTypeface(null, Typeface.NORMAL)
                        } else {
                            childAt.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).setTextColorById(
                                com.veldato.ui.R.color._60_99FFFFFF
                            )
                            childAt.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).setTypeface(null, Typeface.BOLD)
                        }
                    }
                }
            } else if (oldFocus.id == R.id.titleBg) {
                //焦点离开频道tab时，只有原焦点所在的child显示下划线
                val childCount = navbarTitle.childCount
                for (i in 0 until childCount) {
                    val childAt = navbarTitle.getChildAt(i)
                    if (childAt != null) {
                        if (childAt == oldFocus.parent) {
                            childAt.setBackgroundResource(android.R.color.transparent)
                            childAt.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).setTextColorById(
                                R.color.color_FFFFFF
                            )
                            childAt.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).setTypeface(null, Typeface.BOLD)
                            val indicator = childAt.findViewById<View>(R.id.indicator)
                            indicator.visibility = View.VISIBLE
                        } else {
                            childAt.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).setTextColorById(
                                com.veldato.ui.R.color._60_99FFFFFF
                            )
                            childAt.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).setTypeface(null, Typeface.NORMAL)
                            val indicator = childAt.findViewById<View>(R.id.indicator)
                            indicator.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * A placeholder is set as background and the overlay is loaded first. An empty image URL
     * clears the image instead of loading one.
     */
    fun showVipCover(imgUrl: String, mengcengUrl: String) {
        setVipCoverVisible(true)
        ivVipCover.setBackgroundResource(com.veldato.ui.R.drawable.ic_mdd_logo_place_holder)
        ivVipCoverMengCeng.glideLoad(mengcengUrl, android.R.color.transparent)
        if(imgUrl.isNotEmpty()){
            ivVipCover.glideLoad(imgUrl, requestOptions = RequestOptions.bitmapTransform(RoundedCorners(1000)))
        }else{
            ivVipCover.setImageBitmap(null)
        }
    }

    /**
     * The overlay always takes the cover's visibility.
     */
    fun setVipCoverVisible(isShow: Boolean){
        LogUtils.d(TAG, "showIvVipCoverView: $isShow")
        if(isShow){
            ivVipCover.visibility = View.VISIBLE
        }else{
            ivVipCover.visibility = View.GONE
        }
        ivVipCoverMengCeng.visibility = ivVipCover.visibility
    }

    /**
     * While tabs are hidden, the fallback host takes focus so key events have a target.
     * disableViewFocus gives it up once a tab has focus.
     */
    fun requestFocusOnSettle() {
        fallbackFocusHost.isFocusable = true
        fallbackFocusHost.isFocusableInTouchMode = true
        fallbackFocusHost.post {
            if (!tabsShown) {
                fallbackFocusHost.requestFocus()
            }
        }
    }

    fun disableViewFocus() {
            fallbackFocusHost.isFocusable = false
            fallbackFocusHost.isFocusableInTouchMode = false
    }

    private fun runPendingUpdate() {
        if (pendingUpdateCheck) {
            requestUpdateCheck()
        }
    }

    /**
     * A successful result is cast to JSONObject and saved only on auth-info channels or platforms.
     * A failure posts AuthFlowFailEvent and shows its message as a toast for 2000 ms.
     */
    fun fetchAuthInfo() {
        lifecycleScope.launch {
            val authInfo = AuthUtil.getAuthInfo(this@HomeActivity)
            if ((authInfo.isSuccess)) {
                val userInfo = authInfo.getOrNull() as JSONObject
                if (DeviceEnv.isAuthInfoPlatform() || DeviceEnv.isAuthInfoChannel()) {
                    saveUserInfo(userInfo)
                }
            }
            authInfo.onFailure { exception ->
                Log.d(TAG, "onFailure code: $exception.code,msg:$exception.message")
                EventBusUtils.eventbusPost(AuthFlowFailEvent())
                ToastUtils.showCrossActivity(exception.message, 2000)
            }
        }
    }

    /**
     * Returns the frame's first child, which setupPager always adds as the pager.
     */
    fun getViewPager(): ViewPager? {
        return if (tvFrameLayout.childCount > 0) {
            tvFrameLayout.getChildAt(0) as ViewPager
        } else {
            null
        }
    }

    /**
     * Keeps the user on the same channel across refreshes. For example, if channel id 5 was at
     * index 2 and the new list has it at index 3, the result is 3. Before tabs are shown, or when
     * the id is gone, the preferred index is used.
     */
    fun resolveStartIndex(channels: List<ContentChannelsRsp.Channel>): Int {
        if (tabsShown) {
            val matchIndex = channels.indexOfFirst { it.apkChannelId == currentApkChannelId }
            if (matchIndex >= 0) {
                return matchIndex
            }
        }
        return findPreferredTabIndex(channels)
    }

    /**
     * The default channel always comes first, with cached channels after it. With more than one
     * channel the tabs show now. Otherwise the 1500 ms timeout is armed. The network fetch runs in
     * both cases, and in the default-only case currentTabPosition starts at 0.
     */
    fun loadChannelList() {
        val cache = HomeRepository.getChannels()
        val channels = mutableListOf(HomeRepository.getDefaultChannel())
        cache?.let { data ->
            LogUtils.d(TAG,
                "加载缓存的频道列表"
            )
            channels.addAll(data.channels)
        }
        if (channels.size > 1) {
            setChannels(channels)
        } else {
            mainHandler.removeCallbacks(channelTimeoutRunnable)
            mainHandler.postDelayed(channelTimeoutRunnable, 1500)
        }
        channelViewModel.fetchChannels()
        if(channels.size<=1){
            currentTabPosition = 0
        }
    }

    /**
     * Re-runs requestTabFocus while the stored start index still differs from currentTabPosition,
     * and stops once they match or no tab views exist.
     */
    inner class ScrollCheckTask : Runnable {
        override fun run() {
            if (navbarTitle.childCount > 0) {
                if ((navbarTitle.tag as Int) != currentTabPosition) {
                    requestTabFocus()
                }
            }
        }
    }

    /**
     * Holds the activity weakly, so a task outliving the screen does nothing. It also drops itself
     * if the user has moved to another tab. A later selection of tab 0 holding channel 0 fires the
     * column-jump trigger. After switching page and tab it lifts the up and down key block 500 ms
     * later, about 1000 ms after the last tab move.
     */
    class DelaySelectedTabTask(private val tabIndex: Int, activity: HomeActivity) : Runnable {
        private val activityRef = WeakReference(activity)

        override fun run() {
            val activity = activityRef.get() ?: return
            LogUtils.d("DelaySelectedTabTask",
                "tabIndex $tabIndex", "currentTabPosition ${activity.currentTabPosition}")
            if (tabIndex != activity.currentTabPosition) return
            if (!isFirstTabSelect) {
                val channel = activity.tabAdapter.get(tabIndex) as? ContentChannelsRsp.Channel
                val channelId = channel?.apkChannelId
                if (tabIndex == 0 && channelId != null && channelId == 0) {
                    activity.startViewModel.onTrigger("APK_JUMP_TO_COLUMN")
                }
            } else {
                isFirstTabSelect = false
            }
            activity.setVipCoverVisible(false)
            activity.setCurrentPage(tabIndex)
            activity.selectChannelTab(tabIndex)
            EventBusUtils.eventbusPost(HomeContentSelectedTabEvent(tabIndex, activity.currentApkChannelId))
            activity.mainHandler.postDelayed({
                activity.isDelaySelectedTabTasking = false
            }, 500)
        }
    }
}
