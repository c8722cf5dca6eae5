/*
 * Base activity for the TV screens: it puts each subclass's content inside a shared root frame,
 * binds a multi-state page, and registers EventBus, network status and global focus listeners. The
 * focus listener scales views that carry a focus-scale tag and draws a border picked by the view's
 * border type. On each resume it looks for a verified, pending update package and shows the update
 * dialog; when no dialog is shown it fires reward triggers instead. The companion keeps one
 * process-wide queue so that only one log upload runs at a time across all activities. Each run
 * sends its files one by one through a view model callback, and resetUploadState hands the queue
 * on to the next request whose activity is still alive.
 */
package com.veldato.ralnono.base

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.CallSuper
import appupdate.AppUpdateManager
import androidx.leanback.app.BackgroundManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.common.utils.FileUtilsExt
import com.veldato.common.utils.LogStoragePolicy
import com.veldato.common.utils.SpUtils
import com.veldato.common.utils.XLogUtil
import com.veldato.core.http.base.BaseActivity
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.data.rsp.FeedbackInfoRsp
import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import com.veldato.tvlog.DeviceUtil
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.FocusDrawer
import com.veldato.ui.focus.canFocusScale
import com.veldato.ui.focus.clearDrawerWeakReference
import com.veldato.ui.focus.getFocusBorderType
import com.veldato.ui.focus.getFocusDrawer
import com.veldato.ui.focus.getFocusScaleRatio
import com.veldato.ui.focus.setDrawerWeakReference
import com.veldato.ui.statelayout.MultiStateContainer
import com.veldato.ui.statelayout.MultiStatePage
import com.veldato.ui.statelayout.showEmpty
import com.veldato.ui.statelayout.showError
import com.veldato.ui.statelayout.showLoading
import com.veldato.ui.statelayout.showSuccessView
import com.veldato.ui.statelayout.state.ErrorState
import com.veldato.ui.tvlayout.TvFrameLayout
import com.veldato.ui.util.animScaleByViewHasFocus
import com.veldato.ui.util.glideBigBackground
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.widget.dialog.FeedBackDialog
import app.config2.FeatureToggleHelper
import app.device.ApkVerifier
import app.device.DialogQueue
import app.device.TriggerHelper
import app.device.appContext
import app.device.currentAccountId
import app.diagnostics.AutoLogUploader
import app.diagnostics.FeedbackViewModel as LogUploadViewModel
import app.dialog.AccountManagerDialog3
import app.dialog.NetworkLostDialog
import app.dialog.UpdateAppDialog2
import app.event.DownloadEvent
import app.event.DownloadStatus
import app.event.NetworkChangeEvent
import org.greenrobot.eventbus.Subscribe
import feedback.FeedbackViewModel
import java.io.File
import java.lang.ref.WeakReference
import lazyload.AppStatusViewModel
import app.lazyload.UploadOutcome
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionRequester
import viewcache.ViewCache
import viewcache.ViewOwner
import viewmodel2.AppDialogFragment
import android.content.DialogInterface

/**
 * onCreate fixes the order subclasses can rely on: beforeSetContent, content inflation, state
 * container binding, initViews, initData, then setupListeners. As a ViewOwner, cached view lookups
 * go to a ViewCache held by each activity.
 */
abstract class TvBaseActivity : BaseActivity(), NetworkUtils.OnNetworkStatusChangedListener, ViewOwner {

    // ========== 通用上传能力 ==========
    sealed class UploadResult {
        data class Success(val uploadedCount: Int) : UploadResult()
        object UploadEmpty : UploadResult()
        data class Cancelled(val reason: String? = null) : UploadResult()
    }

    /**
     * Copied from the running request; when true, copyFilesToTemp masks device identifiers in the
     * temporary copies. resetUploadState sets it back to false.
     */
    protected var desensitize = false
    /**
     * Set by any failed or throwing file upload; at the end of the list it turns the result from
     * Success into Cancelled("partial_failed").
     */
    private var hasFailedUploads = false
    /**
     * Incremented once per successful file callback, even when no file sits at the current index.
     */
    protected var uploadedCount = 0
    /**
     * Created only by copyFilesToTemp in auto mode, and deleted with its contents by
     * resetUploadState.
     */
    protected var tempDir: File? = null

    /**
     * Called only after a non-empty file list has been selected, with its size, just before the
     * first file is sent; it is skipped when nothing is uploaded.
     */
    protected open fun onUploadStart(totalCount: Int) {}
    /**
     * Called from resetUploadState at the end of every upload run with the stored result,
     * including runs cut short by onDestroy.
     */
    protected open fun onUploadFinished(result: UploadResult) {}

    /**
     * Returning -1 makes loadBackground skip the background entirely; the default id keeps the
     * theme drawable and skips the large Glide load.
     */
    protected open fun getBackgroundResId(): Int = R.drawable.img_home_bg
    protected lateinit var tvBaseRoot: TvFrameLayout
    /**
     * Becomes true when loadBackground runs past its -1 check or when backgroundManager is first
     * built; onDestroy releases the manager only when this flag is true.
     */
    @Volatile var backgroundLoaded = false

    var stateContainer: MultiStateContainer? = null
    private var dialog: FeedBackDialog? = null
    /**
     * Holds the elapsedRealtime of the last onResume, and onPause replaces it with the seconds
     * spent on the page. Example: resumed at 10,000 ms and paused at 25,500 ms gives (25,500 -
     * 10,000) / 1000 = 15.
     */
    open var lastTimestamp = 0L
    /**
     * The first onResume consumes this flag and calls onRefreshData; a subclass sets it back to
     * true to get one more refresh on the next resume.
     */
    open var needsRefresh = true
    /**
     * Makes register and unregister idempotent; it only flips after the EventBus call returns
     * without throwing.
     */
    private var eventBusRegistered = false

    /**
     * Wall-clock time of the last no-network dialog. It starts at 0, so the first delayed check
     * always passes the 60 s interval.
     */
    private var lastNoNetworkTime = 0L

    /**
     * 是否存活
     */
    fun isFinishing2(): Boolean {
        // Returns true while the activity is neither finishing nor destroyed, meaning still alive;
        // the focus listener drops focus changes when this is false.
        return !isFinishing && !isDestroyed
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Permission results go to PermissionRequester first, then to the normal Activity
        // handling.
        permissionDelegate.handleResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Posts the new network type, cancels any pending delayed check so that no dialog appears
     * after recovery, and dismisses the no-network dialog only if it is currently added.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        EventBusUtils.eventbusPost(NetworkChangeEvent(networkType))
        // 取消定时检查
        mainHandler.removeCallbacks(networkCheckRunnable)

        if (noNetworkDialog.isAdded) {
            noNetworkDialog.dismissAllowingStateLoss()
        }

        ToastUtils.showLong("网络已恢复")
    }

    /**
     * Reports an analytics event and shows a toast. It then removes any pending check before
     * posting a new one, so only one check is ever pending. Example: disconnects 10 s apart give a
     * single check 30 s after the second one.
     */
    override fun onDisconnected() {
        val map2 =
            LogDataUtil.createLabel1("-1")
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "-1",
            "network_err_tips",
            map2,
            LogDataUtil.defaultValue()
        )

        // 显示Toast
        ToastUtils.showLong("网络不稳定，请检查网络…")

        // 取消之前的定时检查
        mainHandler.removeCallbacks(networkCheckRunnable)

        // 30秒后检查一次网络
        mainHandler.postDelayed(networkCheckRunnable, reconnectDelay)
    }

    /**
     * Main-looper handler used for the delayed network check; onDestroy removes all of its
     * callbacks and messages.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // 断网后延迟检查网络的时间 30s
    private val reconnectDelay = 30 * 1000L

    // 无网络弹窗的最小显示间隔 60s
    private val noNetworkInterval = 60 * 1000L

    // 延迟检查任务
    private val networkCheckRunnable = Runnable {
        // Runs 30 s after a disconnect and acts only if the device is still offline and at least
        // 60 s have passed since the last dialog. Example: dialog shown at t=0, a check at t=45 s
        // does nothing, a check at t=70 s posts NETWORK_NO and shows the dialog again.
        if (!NetworkUtils.isConnected()) {
            // 检查距离上次显示是否超过间隔
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastNoNetworkTime >= noNetworkInterval) {
                EventBusUtils.eventbusPost(NetworkChangeEvent(NetworkUtils.NetworkType.NETWORK_NO))
                // 显示无网络弹窗
                noNetworkDialog.show(supportFragmentManager)
                lastNoNetworkTime = System.currentTimeMillis()
            }
        }
    }

    /** 队列管理 */
    protected fun showDialogFragment(showDialogFragment: () -> AppDialogFragment) {
        // The factory is handed to DialogQueue rather than invoked here, so the queue decides when
        // each dialog is built and shown; onDestroy clears the queue.
        dialogQueue.enqueueDialog(showDialogFragment)
    }

    private val permissionDelegate by lazy { PermissionRequester(this) }
    protected val handler by lazy { Handler(Looper.getMainLooper()) }
    private val noNetworkDialog: NetworkLostDialog by lazy { NetworkLostDialog() }
    private val tipDialog: AccountManagerDialog3 by lazy { AccountManagerDialog3() }
    private val dialogQueue: DialogQueue by lazy { DialogQueue(this) }
    /**
     * The setup block observes coupon and recommend-message live data with the given owner and
     * passes each value to a handler bound to this activity; onResume sends triggers through this
     * view model.
     */
    private val appStatusViewModel: AppStatusViewModel by getViewModel(AppStatusViewModel::class.java) { owner ->
            val rewardListHandler = RewardListHandler(this@TvBaseActivity)
            couponLiveData.observe(owner) { rewardListHandler(it) }
            val recommendMsgListHandler = RecommendMsgListHandler(this@TvBaseActivity)
            recommendMsgLiveData.observe(owner) { recommendMsgListHandler(it) }
        }

    /**
     * 子类实现：
     * 布局资源id，不大于0时使用 createExtraView() 创建根布局内容
     */
    protected abstract fun getLayoutResId(): Int

    /**
     * 子类实现：
     * 不提供布局文件时，根布局内容在此创建
     */
    protected open fun createExtraView(): View? = null

    /**
     * 子类实现：
     * 设置ContentView之前
     */
    protected open fun beforeSetContent(savedInstanceState: Bundle?) {

    }

    /**
     * 子类实现：
     * 初始化视图元素
     */
    protected abstract fun initViews(savedInstanceState: Bundle?)

    @CallSuper
    protected open fun initData() {}

    @CallSuper
    protected open fun setupListeners() {}

    /**
     * 子类实现：
     * 刷新数据
     */
    protected open fun onRefreshData() {}

    @CallSuper
    protected open fun showLoadingState() {
        stateContainer?.showLoading()
    }

    /**
     * With no callback, the default error page wires retry to showLoadingState plus onRefreshData.
     * The custom view submits feedback with the stored server IP, and feedbackViewModel's response
     * then queues a log upload and shows the QR dialog.
     */
    protected fun showErrorState(callBack: ((ErrorState) -> Unit)? = null) {
        if (callBack != null) {
            stateContainer?.showError(callBack)
        } else {
            stateContainer?.showError { errorState ->
                errorState.bindRetryView()?.setOnClickListener {
                    showLoadingState()
                    onRefreshData()
                }
                errorState.bindCustomView()?.setOnClickListener {
                    feedbackViewModel.submitFeedback(SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1"))
                }
            }
        }
    }

    protected fun showEmptyState() {
        stateContainer?.showEmpty()
    }

    fun showSuccessState() {
        stateContainer?.showSuccessView()
    }

    fun showTipDialog() {
        // 防止重复显示
        if (tipDialog.isVisible) return
        // Returns early while the tip dialog is visible, so repeated calls do not stack copies of
        // it.
        tipDialog.show(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 尝试加载背景图，忽略异常
        try {
            // Background loading runs before any content, and any Throwable is swallowed so that a
            // failing image never blocks creation.
            loadBackground()
        } catch (ex: Throwable) {

        }
        //存放Activity
        MainApplicationLike.addActivity(this)

        // Called before the base layout is set, so subclasses can prepare state that
        // setContentView depends on.
        beforeSetContent(savedInstanceState)
        setContentView(R.layout.tv_base_layout)
        tvBaseRoot = findViewById(R.id.tvBaseRoot)
        val layoutResId = getLayoutResId()
        // A positive id is inflated directly into tvBaseRoot; zero or a negative value makes
        // createExtraView supply the root content instead.
        if (layoutResId > 0) {
            LayoutInflater.from(this).inflate(layoutResId, tvBaseRoot, true)
        } else {
            tvBaseRoot.addView(createExtraView())
        }

        //设置带有加载错误页和空页的多状态布局
        stateContainer = MultiStatePage.bindMultiState(this)
        //初始化EventBus
        registerEventBus()
        initViews(savedInstanceState)
        initData()
        setupListeners()
        // Network and focus listeners are added last and removed in onDestroy.
        NetworkUtils.registerNetworkStatusChangedListener(this)
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
    }


    @CallSuper
    override fun onResume() {
        super.onResume()
        lastTimestamp = SystemClock.elapsedRealtime()
        // A portrait configuration is forced back to landscape each time the page resumes.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (needsRefresh) {
            needsRefresh = false
            onRefreshData()
        }

        // Reward triggers run only when checkAndShowUpdate returns false. rewardReady has priority
        // over the daily first login, and each flag is cleared after use so its trigger fires
        // once. isDailyFirstLogin is cleared even when isBackDailyFirstLogin is false.
        if (!checkAndShowUpdate()) {
            val triggerHelper = TriggerHelper
            if (triggerHelper.rewardReady) {
                appStatusViewModel.onTrigger("APK_AFTER_BACK_FROM_PAY")
                triggerHelper.rewardReady = false
            } else if (triggerHelper.isDailyFirstLogin) {
                if (triggerHelper.isBackDailyFirstLogin) {
                    appStatusViewModel.onTrigger("APK_DAILY_FIRST_LOGIN")
                }
                triggerHelper.isDailyFirstLogin = false
            }
        }
    }

    /**
     * Final so that every subclass resolves cached views through this activity's ViewCache.
     */
    final override fun <T : View?> findViewByIdCached(owner: ViewOwner, id: Int): T? {
        return viewCache.findViewByIdCached(owner, id)
    }

    @CallSuper
    override fun onPause() {
        // After super, lastTimestamp changes from the resume timestamp into whole seconds on the
        // page; integer division drops the fraction.
        super.onPause()
        // 页面停留时长（秒）
        lastTimestamp = (SystemClock.elapsedRealtime() - lastTimestamp) / 1000
    }

    override fun onStop() {
        super.onStop()
        // Re-applies AutoSize's global density conversion when the page leaves the screen.
        AutoSizeCompat.autoConvertDensityOfGlobal(resources)
    }

    @CallSuper
    override fun onDestroy() {
        unregisterEventBus()
        // A running upload is finished as Cancelled("destroyed"). This also runs resetUploadState,
        // which calls onActivityFinished and lets the next queued request in a live activity
        // start.
        if (uploading) finishNormalLogUpload(UploadResult.Cancelled("destroyed"))

        // 清理主线程回调
        handler.removeCallbacksAndMessages(null)
        // Both handlers are emptied before super.onDestroy, so neither the delayed network check
        // nor subclass posts run against a destroyed page.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()

        window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
        dialogQueue.clear()
        //删除存放的Activity
        MainApplicationLike.removeActivity(this)
        // Network and EventBus listeners are removed here, matching the registrations made in
        // onCreate.
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        // Checked first so that onDestroy does not create the lazy BackgroundManager only to tear it down.
        if (backgroundLoaded) backgroundManager.release()

        // 释放焦点边框资源
        releaseFocusDrawers()
    }

    /**
     * 注册EventBus
     */
    protected fun registerEventBus() {
        // If registration throws, the flag stays false, so a later call tries again.
        if (!eventBusRegistered) {
            try {
                EventBusUtils.eventbusRegister(this)
                eventBusRegistered = true
            } catch (e: Exception) {
                LogUtils.wTag("TvBaseActivity", "Failed to register EventBus: ${e.message}")
            }
        }
    }

    /**
     * 注销EventBus
     */
    protected fun unregisterEventBus() {
        // The flag is cleared only after a successful unregister, so a failed attempt can be
        // repeated.
        if (eventBusRegistered) {
            try {
                EventBusUtils.eventbusUnregister(this)
                eventBusRegistered = false
            } catch (e: Exception) {
                LogUtils.wTag("TvBaseActivity", "Failed to unregister EventBus: ${e.message}")
            }
        }
    }

    /**
     * 下载APP更新apk文件EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun downloadEvent(downloadEvent: DownloadEvent) {
        // Only a SUCCEED status leads to the update check, so a finished download can show its
        // dialog at once when this page is in front.
        if (downloadEvent.status == DownloadStatus.SUCCEED.ordinal) {
            LogUtils.d("首页软件更新", "flow=download_event status=SUCCEED")
            checkAndShowUpdate()
        }
    }

    /**
     * A pending version together with a local package path that has passed the version, file and
     * package checks in getPendingAppUpdate.
     */
    data class PendingAppUpdate(
        val info: VersionInfoRsp,
        val filePath: String
    )

    /**
     * 获取待安装的更新包；版本或本地文件无效时清理 pending 状态并返回 null。
     */
    private fun getPendingAppUpdate(): PendingAppUpdate? {
        val pendingStore = AppUpdateManager
        /**
         * Three checks run in order: version, local file state, package verification. Each failure
         * resets the pending store, and the later two also clear file state.
         */
        val pendingInfo = pendingStore.getPendingInfo() ?: return null

        // 待安装版本过旧或没有新版本时，清理 pending 状态
        if (pendingInfo.versionCode <= 180002 || !pendingInfo.hasNewVersion()) {
            pendingStore.reset(resetDialogState = true, clearFileState = false)
            return null
        }

        /**
         * The path and version recorded by the download step must match the pending entry.
         * Example: pending 180010 but recorded 180009 leads to a full reset and null.
         */
        val filePath = SpUtils.getString("new_download_apk_version_local_file_path")
        val trackedVersion = SpUtils.getInt("download_apk_version", 0)

        if (filePath.isNullOrEmpty() ||
            !FileUtils.isFileExists(filePath) ||
            trackedVersion != pendingInfo.versionCode
        ) {
            // 文件缺失或版本不匹配时，清理无效 pending
            LogUtils.w(
                "首页软件更新",
                "flow=dialog_pending_invalid reason=file_state filePath=$filePath localVersion=$trackedVersion pendingVersion=${pendingInfo.versionCode}"
            )
            pendingStore.reset(resetDialogState = true, clearFileState = true)
            return null
        }

        /**
         * The package is checked against the pending versionCode, this app's package name and the
         * pending apkSecret; a failed check deletes the file.
         */
        val verifyResult = ApkVerifier.verify(
            this,
            filePath,
            pendingInfo.versionCode,
            packageName,
            pendingInfo.apkSecret
        )
        if (!verifyResult.ok) {
            // 安装包校验失败时按坏包处理：删除文件并清理 pending
            LogUtils.w(
                "首页软件更新",
                "flow=dialog_pending_invalid reason=${verifyResult.reason} filePath=$filePath package=${verifyResult.packageName} versionCode=${verifyResult.versionCode} size=${verifyResult.fileSize} md5=${verifyResult.md5}"
            )
            FileUtils.delete(filePath)
            pendingStore.reset(resetDialogState = true, clearFileState = true)
            return null
        }

        return PendingAppUpdate(pendingInfo, filePath)
    }

    private val hasTvActivityInFront: Boolean
        get() {
            // A null window also fails this test, because a null visibility is not equal to
            // VISIBLE.
            if (isFinishedOrDestoryed() || window?.decorView?.visibility != View.VISIBLE)
                return false
            // A home page playing full-screen video counts as not in front, so update dialogs
            // wait.
            if (this is HomeActivity && HomeActivity.isVideoBarFullScreen)
                return false
            return true
        }

    /** 首页软件更新 */
    protected fun checkAndShowUpdate(): Boolean {
        // Returns true when an update dialog is shown or already showing; onResume uses that to
        // skip reward triggers. Order: no pending update gives false, not in front gives false, an
        // existing tagged dialog gives true, then the forced and alert rules apply.
        val pendingUpdate = getPendingAppUpdate()

        val forceUpdate = pendingUpdate != null && pendingUpdate.info.isForceUpdate()
        // Read before markDialogShown below, so it reflects whether this version was shown on an
        // earlier check.
        val dialogShown = pendingUpdate != null &&
                AppUpdateManager.isDialogShown(pendingUpdate.info.versionCode)
        LogUtils.d(
            "首页软件更新",
            "flow=dialog_check force=$forceUpdate dialogShown=$dialogShown pendingVersion=${pendingUpdate?.info?.versionCode ?: 0} filePath=${pendingUpdate?.filePath.orEmpty()}"
        )
        if (pendingUpdate == null) return false

        if (!hasTvActivityInFront) {
            LogUtils.d(
                "首页软件更新",
                "flow=dialog_skip reason=activity_not_ready pendingVersion=${pendingUpdate.info.versionCode}"
            )
            return false
        }

        // 已有更新弹窗在展示
        if (supportFragmentManager.findFragmentByTag("UpdateAppDialog") != null) {
            LogUtils.d(
                "首页软件更新",
                "flow=dialog_skip reason=already_showing pendingVersion=${pendingUpdate.info.versionCode}"
            )
            return true
        }

        return when {
            // A forced update is not marked as shown, so every check with no tagged dialog present
            // shows it again, for example on each resume.
            forceUpdate -> {
                LogUtils.d(
                    "UpdateAppActivity",
                    "强制更新版本: HomeActivity.isFront:${HomeActivity.isFront}"
                )
                showUpdateDialog(pendingUpdate)
                true
            }
            // An alert update shows once per versionCode; after that, later checks return false
            // and the reward triggers can run.
            pendingUpdate.info.isAlert() -> {
                // 提醒型更新只展示一次
                if (!dialogShown) {
                    LogUtils.d("UpdateAppActivity", "非强制更新，有待安装版本")
                    // Marked before showing, so dismissing the dialog and resuming does not bring
                    // it back.
                    AppUpdateManager.markDialogShown(pendingUpdate.info.versionCode)
                    showUpdateDialog(pendingUpdate)
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    private fun showUpdateDialog(pendingUpdate: PendingAppUpdate) {
        val filePath = pendingUpdate.filePath
        LogUtils.d(
            "首页软件更新",
            "flow=dialog_show_request filePath=$filePath versionCode=${pendingUpdate.info.versionCode}"
        )
        // Paths coming from getPendingAppUpdate have already been checked as non-empty and
        // existing; the install listener receives that path.
        if (filePath.isNotEmpty()) {
            LogUtils.d("首页软件更新", "onResume showUpdateAppDialog show")
            val updateDialog = UpdateAppDialog2.newInstance(
                pendingUpdate.info,
                AppInstallClickListener(filePath, this)
            )
            updateDialog.show(supportFragmentManager)
        } else {
            LogUtils.w(
                "首页软件更新",
                "force update dialog skip: empty filePath, isFront=${HomeActivity.isFront}, forceUpdate=${isForceUpdatePending()}, versionCode=${pendingUpdate.info.versionCode}, apkUrl=${pendingUpdate.info.apkUrl}"
            )
        }
    }

    /** 是否有待安装的强制更新版本 */
    fun isForceUpdatePending(): Boolean {
        // Runs the full validation, so calling it can reset the pending state or delete a package
        // that fails verification.
        val pendingUpdate = getPendingAppUpdate()
        return pendingUpdate?.info?.isForceUpdate() == true
    }

    /**
     * Built on first access under a lock. Creating it sets backgroundLoaded, keeps the background
     * across onStop, attaches it to this window and sets the theme drawable from
     * getBackgroundResId.
     */
    val backgroundManager: BackgroundManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BackgroundManager.getInstance(
            this
        )
            .run {
                this@TvBaseActivity.backgroundLoaded = true
                isAutoReleaseOnStop = false
                attach(this@TvBaseActivity.window)
                setThemeDrawableResourceId(this@TvBaseActivity.getBackgroundResId())
                this
            }
    }


    /**
     * Each border drawer is created from tvBaseRoot on first use, so none may be read before
     * onCreate assigns tvBaseRoot. releaseFocusDrawers checks isInitialized, so untouched drawers
     * are never created.
     */
    private val roundRectFocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.RoundRect)
    }

    private val blueRoundRectFocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.BlueRoundRect)
    }

    private val buttonBigFocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.ButtonBig)
    }

    private val buttonMiddleFocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.ButtonMiddle)
    }

    private val buttonSmallFocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.ButtonSmall)
    }

    /** 焦点框 - 圆角矩形 */
    val roundRectFocusDrawer: FocusDrawer?
        get() = roundRectFocusDrawerLazy.value

    /** 焦点框 - 蓝色圆角矩形 */
    val blueRoundRectFocusDrawer: FocusDrawer?
        get() = blueRoundRectFocusDrawerLazy.value

    /** 焦点框 - 按钮大 */
    val buttonBigFocusDrawer: FocusDrawer?
        get() = buttonBigFocusDrawerLazy.value

    /** 焦点框 - 按钮中 */
    val buttonMiddleFocusDrawer: FocusDrawer?
        get() = buttonMiddleFocusDrawerLazy.value

    /** 焦点框 - 按钮小 */
    val buttonSmallFocusDrawer: FocusDrawer?
        get() = buttonSmallFocusDrawerLazy.value

    /** 焦点框 - 白色边框 0 */
    private val whiteBorder0FocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.WhiteBorder0)
    }
    /**
     * Delegating to the Lazy with "by" behaves the same as the explicit getters above: one
     * creation on first read.
     */
    val whiteBorder0FocusDrawer: FocusDrawer? by whiteBorder0FocusDrawerLazy

    /** 焦点框 - 白色边框 10 */
    private val whiteBorder10FocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.WhiteBorder10)
    }
    val whiteBorder10FocusDrawer: FocusDrawer? by whiteBorder10FocusDrawerLazy

    /** 焦点框 - 白色边框 30 */
    private val whiteBorder30FocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.WhiteBorder30)
    }
    val whiteBorder30FocusDrawer: FocusDrawer? by whiteBorder30FocusDrawerLazy

    /** 焦点框 - 白色边框 36 */
    private val whiteBorder36FocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.WhiteBorder36)
    }
    val whiteBorder36FocusDrawer: FocusDrawer? by whiteBorder36FocusDrawerLazy

    /** 焦点框 - 白色边框 58 */
    private val whiteBorder58FocusDrawerLazy: Lazy<FocusDrawer?> = lazy {
        tvBaseRoot.getFocusDrawer(FocusBorderType.WhiteBorder58)
    }
    val whiteBorder58FocusDrawer: FocusDrawer? by whiteBorder58FocusDrawerLazy

    /**
     * 全局焦点变化监听：按焦点缩放标签执行缩放动画并绑定焦点框
     */
    val focusChangeListener by lazy {
        // Ignores changes once the activity is finishing or destroyed. Only views that report
        // canFocusScale are animated; other views keep their size and get no border.
        ViewTreeObserver.OnGlobalFocusChangeListener { lostFocusView, newFocusView ->
            if (!isFinishing2())
                return@OnGlobalFocusChangeListener

            // 第一阶段：失去焦点。根据 View 是否带焦点缩放标签决定是否释放焦点框
            if (lostFocusView != null) {
                if (lostFocusView.canFocusScale()) {
                    // The view that lost focus scales back with the border drawer of its own type,
                    // then drops its weak drawer reference.
                    lostFocusView.animScaleByViewHasFocus(false, focusBorder = getFocusDrawerOf(lostFocusView))
                    lostFocusView.clearDrawerWeakReference()
                }
            }
            // 第二阶段：获得焦点。根据 View 是否带焦点缩放标签决定是否显示焦点框
            if (newFocusView == null) return@OnGlobalFocusChangeListener

            if (newFocusView.canFocusScale()) {
                val drawer = getFocusDrawerOf(newFocusView)
                // The view that gained focus scales to its own ratio over 200 ms, and keeps a weak
                // reference to its drawer for the later lost-focus pass.
                newFocusView.animScaleByViewHasFocus(newFocusView.getFocusScaleRatio(), 200L, drawer)
                newFocusView.setDrawerWeakReference(drawer)
            }
        }

    }

    /**
     * 根据 View 的焦点边框类型获取对应的焦点框。
     */
    private fun getFocusDrawerOf(view: View?): FocusDrawer? {
        // 远程关闭焦点边框时，直接返回null，不绘制焦点框
        if (FeatureToggleHelper.isFeatureDisabled("FEATURE_FOCUS_BORDER")) {
            return null
        }
        // A null view or a view with no border type reaches the null branch, so no border is
        // drawn.
        return when (view?.getFocusBorderType()) {
            // 明确标签：直接返回对应的边框
            FocusBorderType.RoundRect -> roundRectFocusDrawer
            FocusBorderType.BlueRoundRect -> blueRoundRectFocusDrawer
            FocusBorderType.ButtonBig -> buttonBigFocusDrawer
            FocusBorderType.ButtonMiddle -> buttonMiddleFocusDrawer
            FocusBorderType.ButtonSmall -> buttonSmallFocusDrawer
            FocusBorderType.WhiteBorder0 -> whiteBorder0FocusDrawer
            FocusBorderType.WhiteBorder10 -> whiteBorder10FocusDrawer
            FocusBorderType.WhiteBorder30 -> whiteBorder30FocusDrawer
            FocusBorderType.WhiteBorder36 -> whiteBorder36FocusDrawer
            FocusBorderType.WhiteBorder58 -> whiteBorder58FocusDrawer
            // 无匹配：返回 null
            null -> null
        }
    }

    /**
     * 释放已创建的焦点边框资源，在 Activity 销毁时调用。
     */
    private fun releaseFocusDrawers() {
        // Only drawers that were actually created are released, so teardown does not build new
        // ones.
        if (roundRectFocusDrawerLazy.isInitialized()) roundRectFocusDrawer?.release()
        if (blueRoundRectFocusDrawerLazy.isInitialized()) blueRoundRectFocusDrawer?.release()
        if (buttonBigFocusDrawerLazy.isInitialized()) buttonBigFocusDrawer?.release()
        if (buttonMiddleFocusDrawerLazy.isInitialized()) buttonMiddleFocusDrawer?.release()
        if (buttonSmallFocusDrawerLazy.isInitialized()) buttonSmallFocusDrawer?.release()
        if (whiteBorder0FocusDrawerLazy.isInitialized()) whiteBorder0FocusDrawer?.release()
        if (whiteBorder10FocusDrawerLazy.isInitialized()) whiteBorder10FocusDrawer?.release()
        if (whiteBorder30FocusDrawerLazy.isInitialized()) whiteBorder30FocusDrawer?.release()
        if (whiteBorder36FocusDrawerLazy.isInitialized()) whiteBorder36FocusDrawer?.release()
        if (whiteBorder58FocusDrawerLazy.isInitialized()) whiteBorder58FocusDrawer?.release()
    }

    /**
     * 触发自动日志上传请求，转发到统一调度层
     *
     * @param reason 请求原因
     * @param windowSeconds 时间窗口（秒），只上传最近N秒的日志
     * @param desensitize 是否脱敏处理
     */
    fun requestAutoLogUpload(reason: String, windowSeconds: Int, desensitize: Boolean) {
        // Goes through the shared queue under the fixed key "auto", so at most one auto upload is
        // running or waiting at a time.
        enqueueAutoUpload(this, reason, windowSeconds, desensitize)
    }

    /** 上传普通日志，请求进入统一排队 */
    open fun uploadFile(feedbackId: String = "") {
        // An empty feedbackId maps to the "general" key, so repeated plain uploads collapse into
        // one running or queued request.
        enqueueFeedbackUpload(this, feedbackId)
    }

    // 界面数据
    var serverIp = SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1")

    /**
     * Called once per file response. On success the file at the current index is counted and
     * deleted; on failure the run is marked failed. Either way the index moves on and
     * advanceUpload sends the next file, so the responses drive the whole run.
     */
    private val uploadViewModel: LogUploadViewModel by getViewModel(LogUploadViewModel::class.java) { owner ->
            feedbackResult.observe(owner) { res ->
                if (UploadOutcome.isSucceeded(res.httpIsSuccess)) {
                    val uploadedFile = pendingUploadFiles?.getOrNull(uploadIndex)
                    uploadedFileOf(uploadedFile)
                    uploadIndex += 1
                    advanceUpload()
                } else {
                    hasFailedUploads = true
                    uploadIndex += 1
                    advanceUpload()
                }
            }
        }

    /**
     * On success with data, the returned feedbackId is stored only when no upload is running, and
     * an upload is queued under it. One dialog is kept and reused until dismissed. When applyTime
     * is not positive, the current time is passed instead.
     */
    val feedbackViewModel: FeedbackViewModel by getViewModel(FeedbackViewModel::class.java) { owner ->
            liveData.observe(owner) { res ->
                if (res != null) {
                    if (res.httpIsSuccess) {
                        val data = res.data as FeedbackInfoRsp?
                        if (data != null) {
                            if (!uploading) this@TvBaseActivity.feedbackId = data.feedbackId
                            uploadFile(data.feedbackId)
                            if (dialog == null) {
                                val feedBackDialog = FeedBackDialog()
                                feedBackDialog.onDismissListener = DialogInterface.OnDismissListener { dialog = null }
                                dialog = feedBackDialog
                            }
                            if (!this@TvBaseActivity.isFinishedOrDestoryed()) {
                                dialog!!.showDialog(
                                    supportFragmentManager,
                                    data.qrCodeBase64,
                                    data.feedbackId,
                                    if (data.applyTime > 0L) data.applyTime else System.currentTimeMillis()
                                )
                            }
                        }
                    } else {
                        // On HTTP failure a toast shows the fixed string resource id.
                        resources?.let { ToastUtils.showLong(it.getString(2131951832)) }
                    }
                }
            }
        }

    /**
     * Process-wide upload state guarded by uploadLock. currentUploadRequest is the request running
     * now, pendingRequests is a first-in first-out queue, and queuedKeys mirrors the keys in that
     * queue for duplicate checks.
     */
    companion object {
        internal fun getDialogQueueOf(activity: TvBaseActivity): DialogQueue = activity.dialogQueue

        private var currentUploadRequest: NormalLogUploadRequest? = null
        private val uploadLock = Any()
        private val pendingRequests = ArrayDeque<NormalLogUploadRequest>()
        private val queuedKeys = LinkedHashSet<String>()

        /**
         * 根据反馈单号构造唯一上传键，用于排重。
         */
        fun buildUploadKey(feedbackId: String, isAuto: Boolean): String {
            // Examples: ("abc", false) gives "feedback:abc", ("  ", false) gives "general", and
            // any id with isAuto gives "auto".
            if (isAuto) return "auto"
            return if (feedbackId.isNotBlank()) "feedback:$feedbackId" else "general"
        }

        private fun enqueueAutoUpload(
            activity: TvBaseActivity,
            reason: String,
            windowSeconds: Int,
            desensitize: Boolean
        ) {
            // Requests from a finishing or destroyed page are dropped before touching the queue.
            if (activity.isFinishedOrDestoryed()) {
                LogUtils.d("uploadFile 自动上传请求所属页面已销毁，忽略")
                return
            }
            val key = buildUploadKey("", true)
            var nextRequest: NormalLogUploadRequest? = null
            synchronized(uploadLock) {
                // A request is dropped when its key is already running or already waiting.
                // Otherwise it joins the tail, and if nothing is running the head of the queue is
                // taken and started.
                if (currentUploadRequest?.key == key) {
                    LogUtils.d("uploadFile 已有进行中的自动日志上传[$key]，忽略重复请求")
                    return
                }
                if (!queuedKeys.add(key)) {
                    LogUtils.d("uploadFile 自动日志上传[$key]已经排队，忽略重复请求")
                    return
                }
                pendingRequests.addLast(
                    NormalLogUploadRequest(
                        WeakReference(activity), "", key, true, windowSeconds, reason, desensitize
                    )
                )
                if (currentUploadRequest == null && pendingRequests.isNotEmpty()) {
                    val request = pendingRequests.removeFirst()
                    queuedKeys.remove(request.key)
                    currentUploadRequest = request
                    nextRequest = request
                }
            }
            // The start happens after the lock is released, so the upload work and any callbacks
            // it triggers run outside the lock; a collected activity means nothing starts.
            nextRequest?.let { request ->
                request.activityRef.get()?.startNormalUpload(request)
            }
        }

        private fun enqueueFeedbackUpload(activity: TvBaseActivity, feedbackId: String) {
            if (activity.isFinishedOrDestoryed()) {
                LogUtils.d("uploadFile 上传请求所属页面已销毁，忽略上传请求")
                return
            }
            val key = buildUploadKey(feedbackId, false)
            var nextRequest: NormalLogUploadRequest? = null
            synchronized(uploadLock) {
                // Keys are built from the feedback id, so uploads for different ids queue one
                // after another, while a repeated id is ignored.
                if (currentUploadRequest?.key == key) {
                    LogUtils.d("uploadFile 已有进行中的普通日志上传[$key]，忽略重复请求")
                    return
                }
                if (!queuedKeys.add(key)) {
                    LogUtils.d("uploadFile 普通日志上传[$key]已经排队，忽略重复请求")
                    return
                }
                pendingRequests.addLast(NormalLogUploadRequest(WeakReference(activity), feedbackId, key))
                if (currentUploadRequest == null && pendingRequests.isNotEmpty()) {
                    val request = pendingRequests.removeFirst()
                    queuedKeys.remove(request.key)
                    currentUploadRequest = request
                    nextRequest = request
                }
            }
            nextRequest?.let { request ->
                request.activityRef.get()?.startNormalUpload(request)
            }
        }

        /**
         * 当前上传结束后，取出下一个页面仍存活的排队请求继续上传。
         */
        private fun onActivityFinished(finishedActivity: TvBaseActivity) {
            // Called when an activity's upload run ends. If the running request belongs to another
            // activity that is still alive, nothing changes. Otherwise the slot is cleared and
            // queued entries are popped until one with a live page is found. Example: queue [A
            // destroyed, B alive] drops A and starts B.
            var nextRequest: NormalLogUploadRequest? = null
            synchronized(uploadLock) {
                val current = currentUploadRequest
                if (current != null) {
                    val activity = current.activityRef.get()
                    if (activity != null && activity !== finishedActivity) {
                        return
                    }
                    currentUploadRequest = null
                }
                while (pendingRequests.isNotEmpty()) {
                    val request = pendingRequests.removeFirst()
                    queuedKeys.remove(request.key)
                    val activity = request.activityRef.get()
                    if (activity != null && !activity.isFinishedOrDestoryed()) {
                        currentUploadRequest = request
                        nextRequest = request
                        break
                    }
                }
            }
            nextRequest?.let { request ->
                request.activityRef.get()?.startNormalUpload(request)
            }
        }

        /**
         * The weak reference keeps a queued request from holding a destroyed activity; the
         * defaults describe a plain feedback upload.
         */
        data class NormalLogUploadRequest(
            val activityRef: WeakReference<TvBaseActivity>,
            val feedbackId: String,
            val key: String,
            val isAuto: Boolean = false,
            val windowSeconds: Int = 0,
            val reason: String? = null,
            val desensitize: Boolean = false
        )
    }

    /**
     * Id sent with every file of the current run; startNormalUpload sets it and resetUploadState
     * clears it.
     */
    private var feedbackId: String = ""

    /**
     * True from startNormalUpload until resetUploadState; other classes can read it but only this
     * class sets it.
     */
    var uploading = false
        private set

    /**
     * Position in pendingUploadFiles; it moves forward on success, failure and skipped entries
     * alike.
     */
    protected open var uploadIndex = 0

    private var pendingUploadFiles: List<File>? = null
    /**
     * Starts as Cancelled with no reason and keeps the last result until the next run starts.
     */
    private var uploadResult: UploadResult = UploadResult.Cancelled()
    private var autoMode: Boolean = false

    private var uploadReason: String? = null

    private var windowSeconds: Int = 0

    private var viewCache = ViewCache()

    // 单次上传成功后，计数并删除已上传的文件
    private fun uploadedFileOf(file: File?) {
        // The count goes up before the null check, so a success with no file at the index still
        // counts. In auto mode the deleted file is the temporary copy; otherwise it is the file
        // listed from the log directory, possibly after renaming.
        uploadedCount++
        if (file == null) return
        try {
            if (file.exists()) {
                val deleted = file.delete()
                if (deleted) {
                    LogUtils.d("uploadFile 上传成功，文件已删除：${file.absolutePath}")
                } else {
                    LogUtils.e("uploadFile 上传成功，但文件删除失败：${file.absolutePath}")
                }
            } else {
                LogUtils.e("uploadFile 上传成功，但文件不存在：${file.absolutePath}")
            }
        } catch (e: Exception) {
            LogUtils.e("uploadFile 删除已上传文件时出现异常：${e.message}")
        }
    }

    /**
     * Both the mode and the reason are saved before clearing, because AutoLogUploader needs them
     * afterwards. Every upload field is reset, the temporary directory is deleted, the hook runs,
     * and finally the queue moves on through onActivityFinished.
     */
    fun resetUploadState(openLogFile: Boolean) {
        if (openLogFile) {
            try {
                XLogUtil.open()
            } catch (ex: Throwable) {
                LogUtils.e("uploadFile 打开日志失败：${ex.message}")
            }
        }

        val wasAutoMode = autoMode
        val finishedAutoReason = uploadReason
        uploading = false
        uploadIndex = 0
        pendingUploadFiles = null
        feedbackId = ""
        autoMode = false
        uploadReason = null
        windowSeconds = 0
        desensitize = false
        hasFailedUploads = false
        uploadedCount = 0
        tempDir?.let { tempDirectory ->
            try {
                FileUtils.delete(tempDirectory)
            } catch (ex: Throwable) {
                LogUtils.e("uploadFile 删除自动上传临时目录失败：${ex.message}")
            }
        }
        tempDir = null

        onUploadFinished(uploadResult)

        // 同步给自动上传器
        if (wasAutoMode) {
            // success is true for Success or UploadEmpty, and hasFiles is false only for
            // UploadEmpty. Example: Cancelled("partial_failed") gives success=false and
            // hasFiles=true.
            AutoLogUploader.onUploadFinished(
                success =
                    uploadResult is UploadResult.Success || uploadResult is UploadResult.UploadEmpty,
                hasFiles = uploadResult !is UploadResult.UploadEmpty,
                reason = finishedAutoReason
            )
        }
        onActivityFinished(this)
    }

    /**
     * Stores the result before the reset, because resetUploadState reads uploadResult for the hook
     * and the auto uploader.
     */
    private fun finishNormalLogUpload(result: UploadResult, openLogFile: Boolean = true) {
        uploadResult = result
        resetUploadState(openLogFile)
    }

    private fun ensureMd5Names(sourceFiles: List<File>): List<File> {
        if (sourceFiles.isEmpty()) return emptyList()
        val outputs = mutableListOf<File>()
        sourceFiles.forEach { source ->
            var target = source
            val name = source.name
            // A name counts as already hashed when it ends in a dash, 32 hex digits, a dot and an
            // extension. Other files are renamed, and the original is kept when renaming throws.
            val alreadyMd5 = name.matches(Regex(".*-[a-fA-F0-9]{32}\\.[^.]+"))
            if (!alreadyMd5) {
                try {
                    target = FileUtilsExt.renameFileWithMD5(source)
                } catch (ex: Throwable) {
                    target = source
                }
            }
            outputs.add(target)
        }
        return outputs
    }

    private fun copyFilesToTemp(sourceFiles: List<File>): List<File> {
        if (sourceFiles.isEmpty()) return emptyList()
        // The directory name includes elapsedRealtime, giving each run its own folder under
        // cacheDir. Setting tempDir lets resetUploadState delete it even if later steps fail.
        val cacheRoot = File(cacheDir, "mdd/auto_log_${SystemClock.elapsedRealtime()}")
        if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
            LogUtils.e("uploadFile 创建自动上传临时目录失败：${cacheRoot.absolutePath}")
            return emptyList()
        }
        tempDir = cacheRoot
        // Device ids are gathered once per run and used only when desensitizing.
        val deviceIds = if (desensitize) getDeviceIds() else emptyList()
        val renamed = mutableListOf<File>()
        sourceFiles.forEachIndexed { index, source ->
            val target = File(cacheRoot, buildTempFileName(source, index))
            // A failed copy skips that file. The index still comes from the original position, so
            // names can have gaps, such as _auto_0 and _auto_2.
            val copied = FileUtils.copy(source, target)
            if (!copied) {
                LogUtils.e("uploadFile 复制日志失败：${source.absolutePath}")
                return@forEachIndexed
            }
            if (desensitize) {
                sanitizeFile(target, deviceIds)
            }
            // Masking happens before the rename, so the hash-based name covers the sanitized
            // contents.
            val finalFile = try {
                FileUtilsExt.renameFileWithMD5(target)
            } catch (ex: Throwable) {
                target
            }
            renamed.add(finalFile)
        }
        return renamed
    }

    private fun getDeviceIds(): List<String> {
        val result = mutableListOf<String>()
        // Collects the account id, MAC address and Android ID, skips blank values and removes
        // duplicates, so each token is masked once.
        val deviceNo = currentAccountId()
        if (!deviceNo.isNullOrBlank()) {
            result.add(deviceNo)
        }
        val macAddress = DeviceUtil.getAddressMAC(appContext())
        if (!macAddress.isNullOrBlank()) {
            result.add(macAddress)
        }
        val androidId = DeviceUtil.getAndroidId(appContext())
        if (!androidId.isNullOrBlank()) {
            result.add(androidId)
        }
        return result.distinct()
    }

    private fun buildTempFileName(source: File, index: Int): String {
        val ext = source.extension
        val base = source.nameWithoutExtension.ifBlank { "log" }
        // Example: "main.xlog" at index 2 gives "main_auto_2.xlog", ".log" at index 0 gives
        // "log_auto_0.log", and "trace" at index 0 gives "trace_auto_0".
        return if (ext.isBlank()) "${base}_auto_$index" else "${base}_auto_$index.$ext"
    }

    private fun sanitizeFile(file: File, deviceIds: List<String>): Unit {
        if (deviceIds.isEmpty()) return
        if (file.length() <= 0) return
        // Files over 2 * 1024 * 1024 = 2,097,152 bytes are skipped so that the whole file is never
        // read into memory; empty files and an empty id list also return early.
        val maxSize = 2 * 1024 * 1024L
        if (file.length() > maxSize) {
            LogUtils.d("uploadFile 自动脱敏跳过大文件(避免OOM)：${file.absolutePath}")
            return
        }
        val data = try {
            file.readBytes()
        } catch (ex: Throwable) {
            LogUtils.e("uploadFile 自动脱敏读取失败：${ex.message}")
            return
        }
        var modified = false
        // Tokens are trimmed and those shorter than 4 characters are ignored. Matching is
        // byte-exact UTF-8, so case differences do not match.
        deviceIds.map { it.trim() }
            .filter { it.length >= 4 }
            .forEach { token ->
                val tokenBytes = token.toByteArray(Charsets.UTF_8)
                if (tokenBytes.isEmpty()) return@forEach
                val replaceBytes = "*".toByteArray(Charsets.UTF_8)
                val replaceValue = replaceBytes[0]
                var idx = 0
                // A token longer than the data makes the bound negative and the loop does not run.
                // Each match is overwritten byte for byte with '*', keeping the length, then the
                // scan jumps past it. Example: "ABCD" in "xxABCDyy" becomes "xx****yy".
                while (idx <= data.size - tokenBytes.size) {
                    var matched = true
                    for (offset in tokenBytes.indices) {
                        if (data[idx + offset] != tokenBytes[offset]) {
                            matched = false
                            break
                        }
                    }
                    if (matched) {
                        for (offset in tokenBytes.indices) {
                            data[idx + offset] = replaceValue
                        }
                        modified = true
                        idx += tokenBytes.size
                    } else {
                        idx += 1
                    }
                }
            }
        // The file is rewritten only when at least one byte changed.
        if (!modified) return
        try {
            file.writeBytes(data)
        } catch (ex: Throwable) {
            LogUtils.e("uploadFile 自动脱敏写入失败：${ex.message}")
        }
    }

    private fun startNormalUpload(request: NormalLogUploadRequest) {
        // A second start on the same activity while a run is active is ignored. Otherwise every
        // run field is loaded from the request, and the result starts as Cancelled with no reason.
        if (uploading) {
            LogUtils.d("uploadFile 当前普通日志正在上传，忽略重复启动")
            return
        }
        uploading = true
        uploadIndex = 0
        feedbackId = request.feedbackId
        autoMode = request.isAuto
        uploadReason = request.reason
        windowSeconds = request.windowSeconds
        desensitize = request.desensitize
        tempDir = null
        hasFailedUploads = false
        uploadedCount = 0
        uploadResult = UploadResult.Cancelled()
        LogUtils.d(
            "uploadFile 开始上传普通日志，feedbackId=${request.feedbackId}, auto=${request.isAuto}, reason=${request.reason}, window=${request.windowSeconds}"
        )

        try {
            // Buffered log data is flushed first so that the newest lines are on disk before the
            // directory is listed.
            XLogUtil.flush(false)
        } catch (ex: Throwable) {
            LogUtils.e("uploadFile 刷新日志缓存失败：${ex.message}")
        }

        val selectedFiles = try {
            val now = System.currentTimeMillis()
            // Auto mode with a positive window keeps files modified since now minus the window.
            // Example: a window of 600 s keeps files changed in the last 600,000 ms; any other
            // case keeps everything.
            val windowMs = if (autoMode && windowSeconds > 0) {
                now - (windowSeconds * 1000L)
            } else {
                Long.MIN_VALUE
            }
            val candidates = FileUtils.listFilesInDir(XLogUtil.PATH)
                ?.filter { file ->
                    if (!autoMode) return@filter true
                    file.lastModified() >= windowMs
                }
            val policy = LogStoragePolicy.selectFilesForUpload(candidates)
            // Auto mode uploads temporary copies that may be masked; feedback mode uploads the
            // selected files themselves, renamed to hash names where needed.
            val prepared = if (autoMode) {
                copyFilesToTemp(policy)
            } else {
                ensureMd5Names(policy)
            }
            // Missing and empty files are dropped, duplicate names keep their first file, and the
            // rest is sorted oldest first.
            val normalized = prepared
                .filter { candidate -> candidate.exists() && candidate.length() > 0 }
                .distinctBy { it.name }
                .sortedBy { it.lastModified() }
            normalized
        } catch (ex: Throwable) {
            LogUtils.e("uploadFile 读取普通日志失败：${ex.message}")
            // Any failure while selecting files ends with null and a Cancelled result carrying the
            // exception message.
            uploadResult = UploadResult.Cancelled(ex.message)
            null
        }

        pendingUploadFiles = selectedFiles
        if (selectedFiles.isNullOrEmpty()) {
            LogUtils.d("uploadFile 没有可上传的普通日志文件")
            // A null list finishes with the stored Cancelled result and an empty list finishes
            // with UploadEmpty; in both cases onUploadStart never runs.
            finishNormalLogUpload(if (selectedFiles == null) uploadResult else UploadResult.UploadEmpty)
            return
        }

        onUploadStart(selectedFiles.size)
        advanceUpload()
    }

    private fun advanceUpload() {
        // Late callbacks that arrive after a reset or cancellation stop here.
        if (!uploading) {
            LogUtils.d("uploadFile 当前不处于普通日志上传状态，忽略后续任务")
            return
        }

        val files = pendingUploadFiles
        if (files.isNullOrEmpty()) {
            finishNormalLogUpload(UploadResult.Cancelled("log list empty"))
            return
        }

        if (uploadIndex >= files.size) {
            // At the end of the list, the failure flag goes through UploadOutcome.isNotFailed to
            // choose Success with the count or Cancelled("partial_failed").
            val finalResult: UploadResult = if (UploadOutcome.isNotFailed(hasFailedUploads)) {
                UploadResult.Success(uploadedCount)
            } else {
                UploadResult.Cancelled("partial_failed")
            }
            LogUtils.d("uploadFile 普通日志上传完成：成功=$uploadedCount，总数=${files.size}，存在失败=$hasFailedUploads")
            finishNormalLogUpload(finalResult)
            return
        }

        // A missing entry is skipped by moving the index and recursing.
        val currentFile = files.getOrNull(uploadIndex)
        if (currentFile == null) {
            uploadIndex += 1
            advanceUpload()
            return
        }

        // Files that vanished or were emptied after selection are skipped the same way; each skip
        // is one more nested call.
        if (!currentFile.exists() || currentFile.length() <= 0L) {
            LogUtils.d("uploadFile 跳过空日志文件：${currentFile.absolutePath}")
            uploadIndex += 1
            advanceUpload()
            return
        }

        LogUtils.d("uploadFile 当前上传普通日志索引: $uploadIndex，总日志数: ${files.size}")
        try {
            // Each file is sent with the current feedbackId, and the next step comes from the
            // feedbackResult observer. An exception thrown here counts as a failure and moves
            // straight to the next file.
            uploadViewModel.submitFeedback(serverIp, currentFile, feedbackId)
        } catch (ex: Exception) {
            LogUtils.e("uploadFile 上传普通日志出现异常：${ex.message}")
            hasFailedUploads = true
            uploadIndex += 1
            advanceUpload()
        }
    }

    protected open fun loadBackground(){
        // An id of -1 returns before the manager is touched, so onDestroy never creates or
        // releases it.
        if (getBackgroundResId() == -1) {
            LogUtils.d("TvBaseActivity", "背景id为-1，不加载背景图")
            return
        }
        // Set before the BackgroundManager is used, so onDestroy releases it. The default background
        // returns early, and any other id also loads a large image through Glide.
        backgroundLoaded = true
        // Reading backgroundManager here builds it, which already sets the theme drawable, and
        // clearDrawable removes any drawable shown before.
        backgroundManager.clearDrawable()
        // 默认背景不再额外加载大图
        if (getBackgroundResId() == R.drawable.img_home_bg) return

        backgroundManager.glideBigBackground(this, getBackgroundResId())
    }

    /** 处理领券 - 队列方式显示 */
    internal fun showRewardDialogs(receiveCoupons: List<ReceiveReward>) {
        // One reward per type is kept (the first one), sorted by ReceiveRewardComparator, and each
        // is queued as its own dialog.
        val result = receiveCoupons.distinctBy { it.type }
        result.sortedWith(ReceiveRewardComparator()).forEach { item ->
            dialogQueue.enqueueConfigured(CouponDialogConfigurer(item, this))
        }
    }

    /**
     * 按键拦截器：
     * 返回 true 表示事件已经消费，不再继续传递；返回 false 表示继续分发。
     */
    interface KeyInterceptor {
        /**
         * The default consumes nothing, so an interceptor only has to override this for the keys
         * it handles.
         */
        fun interceptKeyEvent(event: KeyEvent): Boolean = false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Interceptors run in insertion order, and the first one that returns true stops dispatch;
        // the same instance added twice is held once.
        for (interceptor in keyInterceptors) {
            if (interceptor.interceptKeyEvent(event)) return true
        }

        // 这里执行父级的方法
        return superDispatchKeyEvent(event)
    }

    /**
     * 未被拦截器消费的按键事件交由父类默认分发
     * (ComponentActivity already has this hook and calls it from dispatchKeyEvent, so it is
     * overridden and goes on to ComponentActivity's; calling super.dispatchKeyEvent here would loop.)
     */
    override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        // Events no interceptor consumed continue to ComponentActivity's version of this hook.
        return super.superDispatchKeyEvent(event)
    }

    // 按键拦截器列表
    private val keyInterceptors: MutableSet<KeyInterceptor> = mutableSetOf()

    fun addKeyInterceptor(listener: KeyInterceptor) {
        // The set makes adding the same interceptor again a no-op; removeKeyInterceptor must be
        // called with that same instance.
        keyInterceptors.add(listener)
    }

    fun removeKeyInterceptor(listener: KeyInterceptor) {
        keyInterceptors.remove(listener)
    }

    override fun getResources(): Resources {
        // On the main thread every call first re-applies AutoSize's global density to the
        // resources; calls from other threads get the resources unchanged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        }
        return super.getResources()
    }
}
