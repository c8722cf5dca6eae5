/*
 * Runs the TV launch screen: it reads a deep-link URL from the intent, optionally shows a splash
 * ad, then opens either the home screen or the linked page and finishes. initViews parses the URL
 * and computes the intercept flag. onRefreshData derives allowSplash and notMddPage and fetches
 * config, whose success and failure both call startUp. startUp requests the ad config under a
 * 15-second timeout that races the config observer through adConfigWaiting. Every ad path ends in
 * goToNext, guarded by nextStarted, while machine and system config replies are written into
 * player, network and log settings.
 */
package com.veldato.ralnono.business.welcome

import app.ad.batch.AdBatch
import app.ad.provider.AdContext
import adinit.AdInitializer
import admanager.AdManager
import app.analytics.WelcomeLogs
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.veldato.common.utilcode.DevicesInfoUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utils.SpUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.welcome.ad.SplashAd
import com.veldato.ralnono.business.welcome.ad.impl.mdd.MddSplashAd
import com.veldato.ralnono.business.welcome.ad.impl.mdd.MddSplashAdView
import com.veldato.ralnono.data.rsp.MachineConfigRsp
import com.veldato.ralnono.data.rsp.SysConfigRsp
import com.veldato.players.palyer.core.control.VideoInfoHandler
import com.veldato.tvlog.MddLogApi
import com.veldato.tvlog.PlyaerSPUtils
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.isFinishedOrDestoryed
import app.config2.SysConfigObserver
import com.veldato.ralnono.data.rsp.SysConfigItem
import lazyload.AppStatusViewModel
import app.config2.SysConfigViewModel
import app.device.ApkConfig
import app.device.appContext
import app.device.PlayerRenderTypeResolver
import app.device.PlayerTypeApplier
import app.device.PlayerTypeResolver
import app.device.VideoConfigKeys
import app.device.buildSignature
import app.device.clearSplashCache
import app.device.startActivityOf
import app.device.startByUrl
import app.dns2.DnsConfig
import app.home.AdHomeViewModel
import app.home.SystemConfigViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ad.listener.EmptyAdEventListener
import callback.SplashAdCallback
import playback.AdPosition
import playback.PlayerSize
import app.home2.HomeRepository
import mvvm.ViewModelHost.Companion.getViewModel
import java.util.concurrent.TimeUnit

class WelcomeActivity : TvBaseActivity() {
    /**
     * Set once in init from isIntercepted; passed to HomeRepository and later to openTargetPage
     * when the target page is opened.
     */
    private var intercepted = false
    /**
     * Filled by parseIntentUrl and read by isIntercepted, onRefreshData and openTargetPage, so it
     * must be parsed before any of them run.
     */
    private var schemeUrl: String? = ""
    // 开屏广告管理器
    private val adManager: AdManager by lazy { AdManager() }

    /**
     * Set only on the MddSplashAd path; it is a lifecycle observer until onStop removes it.
     */
    private var splashAd: SplashAd? = null
    private val tag = "WelcomeActivity"
    /**
     * True means goToNext waits one second before leaving and back is ignored; an ad that actually
     * loads or starts clears it so the jump after the ad is immediate.
     */
    @Volatile
    private var delayToNext = true
    /**
     * Marks that onPause paused a playing ad, so onResume resumes only an ad this activity paused
     * itself.
     */
    private var pausedForAd = false

    /**
     * Gate shared by the ad-config observer and onAdTimeout: whichever sees it true first clears
     * it and decides the route, and the later one only falls through to proceedAfterDelay.
     */
    @Volatile
    private var adConfigWaiting = true

    // 15秒超时
    private val adTimeoutMillis: Long = TimeUnit.SECONDS.toMillis(15)

    private var launchType = ""
    /**
     * False when the URL contains "type=401"; a splash runs only when this and the server switch
     * are both true.
     */
    private var allowSplash = true
    /**
     * False when the URL targets the mdd page prefix; picks the AdManager path (true) or the
     * MddSplashAd path (false).
     */
    private var notMddPage = true
    /**
     * One-shot guard, so complete, skip, click, error and timeout callbacks together cause a
     * single navigation.
     */
    private var nextStarted = false

    private val appStatusViewModel by getViewModel(AppStatusViewModel::class.java)

    private val startViewModel by getViewModel(
        clazz = SystemConfigViewModel::class.java
    ) { owner ->
        machineConfigLiveData.observe(owner) { res ->
            onMachineConfig(res)
        }
        sysConfigLiveData.observe(owner) { res ->
            onSysConfig(res)
        }
    }

    /**
     * Passed to fetchConfig in onRefreshData; nothing in this class adds to it, so the request
     * carries an empty list.
     */
    private val pendingIds = mutableListOf<String>()
    /**
     * Both onSuccess and onFailure call startUp, so a failed config request still moves startup
     * forward; updateLiveData only refreshes the device-id label.
     */
    private val startupViewModel by getViewModel(
        clazz = SysConfigViewModel::class.java
    ) { owner ->
        liveData.observe(owner, object : SysConfigObserver() {

            override fun onSuccess(sysConfigItemList: List<SysConfigItem>) {
                startUp()
            }


            override fun onFailure(code: Int, msg: String) {
                startUp()
            }

        })
        updateLiveData.observe(owner) { data ->
            findViewById<TextView>(R.id.tv_device_id).text = ApkConfig.getNumbers()
        }
    }


    /**
     * 广告相关逻辑
     */
    private val splashViewModel by getViewModel(
        clazz = AdHomeViewModel::class.java
    ) {
        // The pair holds the server splash switch first and the ad-show setting second; the local
        // allowSplash shadows the field, hence this@WelcomeActivity below.
        adConfigResultLiveData.observe(this@WelcomeActivity, Observer {
            val allowSplash = it.first
            val adCanShow = it.second

            if (adConfigWaiting) {
                adConfigWaiting = false
                adManager.setAdConfigs(adCanShow)

                // When the server disallows splashes, cached splash material is cleared off the
                // main thread.
                if (!allowSplash) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        clearSplashCache()
                    }
                }
                // Example: URL "…?type=401" makes the field false, so even with the server switch
                // on, the route is proceedAfterDelay(true), a one-second wait and then navigation.
                if (this@WelcomeActivity.allowSplash && allowSplash) {
                    launchType = "0"
                    if (notMddPage) {
                        setupAdView()
                    } else {
                        loadSplashAd()
                    }
                } else {
                    proceedAfterDelay(true)
                }
            } else {
                // The timeout already took over; goToNext will return at once because nextStarted
                // is set, so this call changes only delayToNext.
                LogUtils.w(tag, "广告配置请求超时")
                proceedAfterDelay(true)
            }
        })
    }

    /**
     * The custom START action reads only the "schemeUrl" string extra; other intents try the data
     * URI, then any "schemeUrl" extra via toString, then a string or bundle extra, ending with "".
     */
    private fun parseIntentUrl() {
        schemeUrl = if (intent.action == "com.veldato.ralnono.intent.action.START") {
            // This local shadows the field; its value becomes the result of the if expression.
            var schemeUrl: String? = ""
            val extras = intent.extras
            if (extras != null && extras.getString("schemeUrl")?.isNotEmpty() == true) {
                schemeUrl = extras.getString("schemeUrl") ?: ""
            }
            schemeUrl
        } else {
            if (null != intent.data) {
                intent.data.toString()
            } else {
                val extras = intent.extras
                if (extras != null && extras.containsKey("schemeUrl")) {
                    // Assigns the field directly and returns, which skips the outer assignment so
                    // the value is not overwritten.
                    schemeUrl = extras.get("schemeUrl")?.toString() ?: ""
                    return
                }
                if (!intent.getStringExtra("schemeUrl").isNullOrEmpty()) intent.getStringExtra("schemeUrl")
                else if (null != intent.getBundleExtra("schemeUrl")) intent.getBundleExtra("schemeUrl").toString()
                else  ""
            }
        }
    }

    /**
     * True only for URLs with the mdd page prefix whose "intercept" parameter is not "1":
     * "…/page?intercept=1" gives false, "…/page?id=3" gives true (null is not "1"); a null URL
     * gives false.
     */
    private fun isIntercepted(): Boolean {
        return schemeUrl?.let {
            LogUtils.d("WelcomeActivity", "isIntercepted", "url $it")
            if (it.contains("mdd://ralnono.veldato.com.cn/page")) {
                val parse = Uri.parse(it)
                val showHome = parse.getQueryParameter("intercept")
                LogUtils.d(
                    "WelcomeActivity",
                    "isIntercepted",
                    "intercept ${showHome}${1}" != showHome
                )
                "1" != showHome
            } else {
                false
            }
        } ?: false
    }

    /**
     * Attaches the ad manager to the root layout, sizes the ad to the root's measured size, and
     * routes ad events; preparing an ad removes the one-second exit delay.
     */
    private fun setupAdView() {
        // 初始化广告容器
        adManager.attachContainer(findViewById<TvConstraintLayout>(R.id.rootView), 0)
        val adContainerWidth = findViewById<TvConstraintLayout>(R.id.rootView).measuredWidth
        val adContainerHeight = findViewById<TvConstraintLayout>(R.id.rootView).measuredHeight
        // 配置广告尺寸
        adManager.setAdSize(adContainerWidth, adContainerHeight, PlayerSize.Full)

        // 注册广告事件监听
        adManager.setAdEventListener(object : EmptyAdEventListener() {
            override fun onAdPrepared(
                ads: AdBatch?,
                index: Int,
                isFirst: Boolean,
                adProvider: AdContext?
            ) {
                delayToNext = false
            }

            override fun onAdCompleted(
                ads: AdBatch?,
                index: Int,
                currentPlayedTime: Int,
                allCompleted: Boolean,
                adProvider: AdContext
            ) {
                if (allCompleted) {
                    // Example: index 0 with 0 ms played counts as nothing shown, so the
                    // MddSplashAd fallback loads; index 0 with 5 played, or any later index, goes
                    // next.
                    if (ads != null && ads.isValid() && index != -1 && (index != 0 || currentPlayedTime != 0)) {
                        goToNext()
                    } else {
                        loadSplashAd()
                    }
                }
            }
        })
    }

    /**
     * Creates and shows an MddSplashAd in the root layout; load and start clear the exit delay,
     * while complete, skip, click, error and timeout each lead to goToNext.
     */
    private fun loadSplashAd() {
        val splash = MddSplashAd()
        splashAd = splash
        lifecycle.addObserver(splash)
        val container: TvConstraintLayout = findViewById(R.id.rootView)
        splash.show(container, object : SplashAdCallback() {
            override fun onError(code: Int, msg: String?) {
                LogUtils.d(tag, "loadSplashAd.onError : code = $code - msg = $msg")
                // Error code 200 leaves with the one-second delay; any other code leaves
                // immediately.
                proceedAfterDelay(code == 200)
            }

            override fun onStart() {
                LogUtils.d(tag, "loadSplashAd.onStart")
                delayToNext = false
            }

            override fun onUpdate(currentTime: Int, duration: Int, skipTime: Int) {
                LogUtils.d(
                    tag,
                    "loadSplashAd.onUpdate : currentTime = $currentTime - duration = $duration - skipTime = $skipTime"
                )
            }

            override fun onSplashAdLoad() {
                LogUtils.d(tag, "loadSplashAd.onSplashAdLoad")
                delayToNext = false
            }

            override fun onComplete() {
                LogUtils.d(tag, "loadSplashAd.onComplete")
                goToNext()
            }


            override fun onSkip() {
                LogUtils.d(tag, "loadSplashAd.onSkip")
                goToNext()
            }

            override fun onAdClicked(view: View?) {
                LogUtils.d(tag, "loadSplashAd.onAdClicked : $view")
                // Clicks from other view types are ignored; for an MddSplashAdView, navigation is
                // started before the ad's link URL is opened.
                if (view is MddSplashAdView) {
                    goToNext()
                    startByUrl(view.materialIndexRsp.linkUrl, view.context)
                }
            }

            override fun onTimeout() {
                LogUtils.d(tag, "loadSplashAd.onTimeout : ")
                proceedAfterDelay(false)
            }

        })
    }


    /**
     * nextStarted is set before the optional delay, so calls arriving during the one-second wait
     * return early; the delayed start runs in lifecycleScope, which is cancelled when the activity
     * is destroyed.
     */
    private fun goToNext() {
        LogUtils.d(tag, "loadSplashAd.next ")
        if (isFinishedOrDestoryed() || nextStarted) {
            return
        }
        nextStarted = true
        if (delayToNext) {
            lifecycleScope.launch(Dispatchers.Main) {
                delay(1000)
                startNextActivity()
            }
        } else {
            startNextActivity()
        }
    }

    private fun openTargetPage(isIntercepted: Boolean) {
        val url = schemeUrl
        // Anything without the mdd page prefix, including an empty URL, goes to HomeActivity.
        if (url.isNullOrEmpty() || !url.contains("mdd://ralnono.veldato.com.cn/page")) {
            startActivityOf(HomeActivity::class.java)
        } else {
            startByUrl(url.replace(
                "mdd://ralnono.veldato.com.cn/page",
                "mdd://ralnono.veldato.com.cn/pageType"
            ), this, isIntercepted, true)
        }
    }

    private fun startNextActivity() {
        LogUtils.d(tag, "loadSplashAd.startNextAty isIntercepted:$intercepted")
        // Rechecked because the delayed path can run after the activity has finished; finish()
        // then removes the welcome screen once the target is opened.
        if (isFinishedOrDestoryed()) {
            return
        }
        openTargetPage(intercepted)
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 优先处理开屏广告按键
        if (adManager.isAdShowing() && adManager.dispatchKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun init() {
        AdInitializer.init(application)
        WelcomeLogs.showStart()
        // 统一Scheme解析
        parseIntentUrl()
        // Must follow parseIntentUrl, since isIntercepted reads schemeUrl.
        intercepted = isIntercepted()
        HomeRepository.setHomeInterrupt(intercepted)
        SPUtilsGlobal.getInstance().put("vod_play_url_config_model_url", "")
    }

    override fun onBackPressed() {
        // Back is ignored until an ad has loaded or started; afterwards it finishes without
        // goToNext, so no target page opens.
        if (delayToNext) {
            return
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager.release()
    }

    override fun onPause() {
        super.onPause()
        // Only a playing ad is paused and flagged, so resuming never starts an ad that was already
        // paused.
        if (adManager.isAdPlaying()) {
            adManager.pauseAd()
            pausedForAd = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (adManager.isAdShowing() && pausedForAd) {
            adManager.resumeAd()
            pausedForAd = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes the splash ad's lifecycle observer at stop, so it receives no later lifecycle
        // events from this activity.
        splashAd?.let { lifecycle.removeObserver(it) }
    }

    private fun proceedAfterDelay(delayTimeToNext: Boolean) {
        LogUtils.d(tag, "defaultAd delayTimeToNext $delayTimeToNext")
        // Overwrites delayToNext even if an ad had cleared it, so the caller decides whether the
        // one-second wait applies.
        delayToNext = delayTimeToNext
        goToNext()
    }

    /**
     * 请求开屏广告配置并启动超时计时
     */
    private fun startSplash() {
        splashViewModel.loadSwitch()
        splashViewModel.loadAdConfigs(AdPosition.Splash.value)
        // The timer is not cancelled when config arrives; onAdTimeout relies on adConfigWaiting
        // already being false to do nothing.
        mainHandler.postDelayed({
            onAdTimeout()
        }, adTimeoutMillis)
    }

    /**
     * 请求广告配置超时处理
     */
    private fun onAdTimeout() {
        // Acts only while config is still pending and the activity is alive, then routes with the
        // one-second delay.
        if (adConfigWaiting) {
            // 检查Activity是否仍然有效
            if (isFinishedOrDestoryed()) {
                return
            }

            LogUtils.w(tag, "请求广告配置超时，强制执行默认广告图并跳转")
            adConfigWaiting = false

            // 执行默认广告图并跳转
            proceedAfterDelay(true)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        PlyaerSPUtils.init(appContext())
        // The build signature is stored under "APP_CHANNEL" in the player preferences before init
        // runs.
        PlyaerSPUtils.putString("APP_CHANNEL", buildSignature())
        LogUtils.d("当前型号是: " + DevicesInfoUtils.getModel())

        init()
    }

    override fun onRefreshData() {
        allowSplash = !(schemeUrl != null && schemeUrl!!.contains("type=401"))
        notMddPage = !(schemeUrl != null && schemeUrl!!.contains("mdd://ralnono.veldato.com.cn/page"))
        startupViewModel.fetchConfig(pendingIds)
    }

    private fun startUp() {
        // The ad config request and its timeout start first; device report, system config, corner
        // marks, status and config refresh are then fired without waiting.
        startSplash()
        startViewModel.reportDeviceInfo(scene = "startUp")
        startViewModel.loadSysConfig()
        startViewModel.loadCornerMarks()
        appStatusViewModel.refreshStatus()

        startupViewModel.refreshConfig()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_device_id).text = ApkConfig.getNumbers()
    }

    override fun getBackgroundResId(): Int {
        return -1
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_welcome
    }

    /**
     * Ignores failed or empty replies; maps openIjk to a player type and applies it, where the
     * last argument is true only when the resolver yields 0, and enables the HTTP DNS fallback
     * only when openHttpDns is 2.
     */
    private fun onMachineConfig(res: IHttpRes<MachineConfigRsp>) {
        if (!res.httpIsSuccess) return
        val machineConfigRsp =
            res.data ?: return
        /**
         * openIjk：1硬解，2软解，3系统播放器，其他为默认
         */
        val playerType =
            PlayerTypeResolver.toPlayerTypeOrNull(machineConfigRsp.openIjk, false)
        if (machineConfigRsp.openIjk == 2) {
            LogUtils.d(tag, "machineConfig 软解开")
        } else if (machineConfigRsp.openIjk == 3) {
            LogUtils.d(tag, "machineConfig 系统播放器")
        } else if (machineConfigRsp.openIjk == 1) {
            LogUtils.d(tag, "machineConfig 硬解开")
        } else {
            LogUtils.d(tag, "machineConfig 解码器 默认")
        }

        PlayerTypeApplier.applyRequestedType(
            playerType, "machine_config_welcome:" + machineConfigRsp.openIjk,
            playerType != null && playerType == 0
        )
        //HTTPDNS
        VideoInfoHandler.setUseHttpDnsFallback(machineConfigRsp.openHttpDns == 2)
        LogUtils.d(tag, "machineConfig HTTPDNS${DnsConfig.httpDnsEnabled}")
        //IP
        PlyaerSPUtils.putString(
            "IP",
            if (TextUtils.isEmpty(machineConfigRsp.clientIp))
                "-1"
            else
                machineConfigRsp.clientIp
        )
        // The client IP is written to both stores, with "-1" used when it is empty.
        SPUtilsGlobal.getInstance()
            .put(
                "IP",
                if (!TextUtils.isEmpty(machineConfigRsp.clientIp))
                    machineConfigRsp.clientIp
                else
                    "-1"
            )

        /**
         * renderType 播放器渲染方式。1.surfaceView, 2.textureView
         */
        if (machineConfigRsp.renderType == 1) {
            //SurfaceView
            SpUtils.put(VideoConfigKeys.VIDEO_RENDER_TYPE, 0)
            // renderType 1 stores 0 and 2 stores 1; any other value keeps the previously stored
            // setting.
            LogUtils.d(tag, "machineConfig VIDEO_RENDER_TYPE 0 SURFACEVIEW")
        } else if (machineConfigRsp.renderType == 2) {
            //TextureView
            LogUtils.d(tag, "machineConfig VIDEO_RENDER_TYPE 1 TEXTUREVIEW")
            SpUtils.put(VideoConfigKeys.VIDEO_RENDER_TYPE, 1)
        } else {
            LogUtils.d(tag, "machineConfig 渲染 默认")
        }

        // 根据机型解析并保存最终使用的渲染方式
        val renderType = SpUtils.getInt(VideoConfigKeys.VIDEO_RENDER_TYPE, 0)
        // The stored value (default 0) goes through the resolver, which may change and persist it;
        // the log marks the case where a stored 1 was turned into 0.
        val resolvedRenderType = PlayerRenderTypeResolver.resolveAndPersist(renderType)
        if (PlayerRenderTypeResolver.shouldForceSurfaceViewLowMem()
            && resolvedRenderType == 0
            && renderType == 1
        ) {
            LogUtils.d(tag, "force VIDEO_RENDER_TYPE 0 SURFACEVIEW for low memory or legacy sdk")
        }

        /**
         * smallWindowPlay 是否开启小窗播放  1.开启， 2.关闭
         */
        if (machineConfigRsp.isSmallWindowPlay == 1) {
            // 1 stores true and 2 stores false; other values leave the stored setting unchanged.
            SpUtils.put("smallWindowPlay", true)
            LogUtils.d(tag, "machineConfig SMALL_WINDOW_PLAY 开启小窗播放 ")
        } else if (machineConfigRsp.isSmallWindowPlay == 2) {
            LogUtils.d(tag, "machineConfig SMALL_WINDOW_PLAY 关闭小窗播放 ")
            SpUtils.put("smallWindowPlay", false)
        } else {
            LogUtils.d(tag, "machineConfig SMALL_WINDOW_PLAY 关闭小窗播放 默认")
        }
    }

    private fun onSysConfig(res: IHttpRes<SysConfigRsp>) {
        if (!res.httpIsSuccess) return
        val sysConfigRsp =
            res.data ?: return
        // Limits override the logging defaults only when positive, and logUploadOpen only switches
        // upload off at 0; no value here switches it back on.
        if (sysConfigRsp.logUploadCountlimit > 0) {
            //客户端缓存写数量
            MddLogApi.UPLOAD_COUNT_LIMIT = sysConfigRsp.logUploadCountlimit
        }
        if (sysConfigRsp.logUploadTimelimit > 0) {
            //客户端缓存写时间
            MddLogApi.READ_COUNT_WAIT_TIME = sysConfigRsp.logUploadTimelimit
        }
        if (sysConfigRsp.logUploadOpen == 0) {
            //0关闭日志上报
            MddLogApi.isOpen = false
        }
    }
}
