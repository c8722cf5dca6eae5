/*
 * Runs a staged network check for a TV screen and shows its progress. The stages are the local
 * network, the external network, and then the server, followed by a result. `startDetection` pings
 * the loopback address, then resolves and pings a public host, then starts a download speed test.
 * The speed tester's `onSuccess` resolves and pings the configured play host and then starts the
 * `NetDiagnoser`, whose `onFinish` finishes the run. `currentPath` holds the current stage and is
 * shared by `advanceDetection`, `showFailure` and `setSvgaLoadingVisible`. Each success moves
 * `currentPath` one stage on, and a failure marks the stage it is in.
 */
package com.veldato.ralnono.business.mine.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import com.netease.LDNetDiagnoService.LDNetPing
import com.opensource.svgaplayer.SVGAImgLoaderUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.blankj.utilcode.util.ShellUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.tvlog.DeviceUtil
import com.veldato.tvlog.PlyaerSPUtils
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.util.setSYSTFont
import com.veldato.ui.util.setTextColorById
import app.device.DeviceModelInfo
import app.device.appContext
import app.device.ToggleFlag
import app.diagnostics.SimpleLogUploader
import app.dns2.DnsConfig
import app.home2.HomeRepository
import kotlinx.android.synthetic.main.activity_network_detection.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import netdiag.DiagnosisListener
import netdiag.NetDiagnoser
import app.log.LogBuffer
import app.log.NetworkSpeedTester
import pages.PageRouter
import java.net.InetAddress

/**
 * 网络检测页 Fragment：内网 -> 外网 -> 服务器(内容服务器/DNS) -> 结果。
 */
class NetworkDetectionFragment : BaseFragment(), TvBaseActivity.KeyInterceptor {

    val TAG = "NetworkDetectionActivity"

    companion object {
        /**
         * Opens this screen through `PageRouter` using its page-type key; callers do not create
         * the fragment directly.
         */
        fun openPage(context: Context) {
            PageRouter.start(context, "PAGE_TYPE_NETWORK_DECTION")
        }
    }

    /**
     * Created lazily so it is tied to the fragment's `lifecycleScope`. `initData` mirrors its text
     * into `logContent` through the listener set there.
     */
    private val logger: LogBuffer by lazy {
        LogBuffer(lifecycleScope)
    }

    /**
     * Every callback that touches views checks this first, because speed-test, diagnoser and
     * broadcast callbacks can arrive after the view is gone or the activity is finishing.
     */
    private fun isAttached(): Boolean {
        val activity = activity ?: return false
        return view != null && isAdded && !activity.isFinishedOrDestoryed()
    }

    /**
     * Built on first access with whatever `listener` holds at that moment. `startDetection` and
     * `showFailure` then swap the listener with `setListener`, since the constructor value is not
     * enough on its own.
     */
    private val diagnoser: NetDiagnoser by lazy {
        NetDiagnoser(
            appContext(),
            HomeRepository.getNetworkTraceHost(), listener
        ).apply{
            version = "1.8.00.02"
            appName = getString(com.veldato.ui.R.string.app_name)
            productId = "180002"
            // Falls back to an empty string when no Android id is available, so `deviceId` is
            // never null.
            deviceId = DeviceUtil.getAndroidId(MainApplicationLike.context()) ?: ""
            localIp = SPUtilsGlobal.getInstance().getString("IP")
            verbose = true
        }
    }

    // 带宽测试
    private val speedTester: NetworkSpeedTester by lazy {
        // The listener defined here is the bridge from the external-network stage to the server
        // stage: a successful download is what triggers the server checks.
        NetworkSpeedTester().apply {
            setListener(object : NetworkSpeedTester.DownloadListener {
                // `lastSpeed` is only recorded here for later log lines; it never decides whether
                // the test passes or fails.
                override fun onProgress(progress: Int, speed: Float) {
                    logger.debug(TAG, "网络测速进度，进度：$progress 网速：$speed Mb/s", false)
                    lastSpeed = speed
                }

                override fun onError(exception: Exception) {
                    if (!isAttached()) return
                    logger.info(TAG, "网络测速失败, 最后速度:$lastSpeed Mb/s, error info:$exception")
                    showFailure("网络测速失败，请检查本地网络或重启路由器后重试")
                }

                override fun onStart() {
                    logger.info(TAG, "开始网络测速")
                }

                override fun onSuccess() {
                    if (!isAttached()) return
                    logger.info(TAG, "网络测速成功, 最后速度:$lastSpeed Mb/s")
                    // Moves `currentPath` from the external stage to the server stage before the
                    // server checks run. A failure reported below is therefore drawn on the server
                    // row.
                    advanceDetection()
                    detectJob =
                        launchMainScope {
                            var errmsg = ""
                            // The play host comes from player preferences, with a fixed default
                            // host when nothing is stored.
                            val serverHost = PlyaerSPUtils.getString(
                                "PLAY_HOST",
                                "media.service.example"
                            )
                            logger.info(TAG, "------ ping $serverHost ")
                            var serverIp = ""

                            // System DNS is tried first. `resolveHost` returns an empty string on
                            // any error, which leads into the fallback below.
                            withContext(Dispatchers.IO) {
                                serverIp = resolveHost(serverHost)
                            }
                            // dns解析
                            if (TextUtils.isEmpty(serverIp)) {
                                withContext(Dispatchers.IO) {
                                    // The fallback asks `DnsConfig` for the host and uses the
                                    // trimmed `url` of the first entry only. A null or empty
                                    // answer leaves `serverIp` empty, which the next check reports
                                    // as a DNS failure.
                                    val netIp = DnsConfig.instance().query(serverHost)
                                    if(netIp != null && netIp.isNotEmpty()){
                                        serverIp = netIp[0].url.trim()
                                    }
                                }
                            }
                            logger.info(TAG, "------ dns $serverHost ------ $serverIp")
                            if (serverIp.isEmpty()) {
                                errmsg = "DNS解析（媒体服务一）域名失败，请检查网络"
                                logger.error(TAG, errmsg)
                                showFailure(errmsg)
                                return@launchMainScope
                            }

                            // ping
                            val pingResult = withContext(Dispatchers.IO) { pingHost(serverIp) }
                            logger.info(TAG, "ping $serverHost ------ $serverIp ------ $pingResult")
                            // For example, a resolved IP that does not answer one ping makes
                            // `pingHost` return false, and the run stops here with the connection
                            // message.
                            if (!pingResult) {
                                errmsg = "请求连接（媒体服务一）失败，请检查网络或联系运营商"
                                logger.error(TAG, errmsg)
                                showFailure(errmsg)
                                return@launchMainScope
                            }

                            // traceroute 检测
                            logger.info(TAG, "start traceRoute...")
                            logger.info(
                                TAG,
                                "start traceRoute...PLAY_HOST :" + PlyaerSPUtils.getString(
                                    "PLAY_HOST",
                                    "media.service.example"
                                )
                            )
                            // The diagnoser runs on IO and is not awaited. Completion comes back
                            // through `DiagnosisListener.onFinish` or `onFailed`, which call
                            // `advanceDetection` or `showFailure`.
                            launchIoScope {
                                diagnoser.start()
                            }
                        }
                }
            })
        }
    }

    // region State
    // 当前网络检测的速度
    private var lastSpeed: Float = 0f
    /**
     * This is the listener the diagnoser currently reports to. It is set to null on failure, on
     * completion and in `onDestroyView`, which stops late diagnoser callbacks from changing the
     * screen.
     */
    private var listener: DiagnosisListener? = null
    /**
     * Keeps the listener built in `initSavedState` so `startDetection` can reattach it after an
     * earlier run cleared `listener`.
     */
    private var diagnosisListener: DiagnosisListener? = null
    /**
     * Holds the running main-scope job, either the local and external checks or the server checks.
     * `onDestroyView` cancels it.
     */
    var detectJob: Job? = null

    // Status constants
    private val intranetLabel = "内网"
    private val extranetLabel = "外网"
    private val serverLabel = "服务器"
    private val resultLabel = "结果"
    /**
     * The stage labels double as the states of a simple machine, moving from local to external to
     * server to result. Comparisons are by value, so these strings must stay distinct.
     */
    private var currentPath = intranetLabel

    // 网络状态监听
    private val networkMonitor = ToggleFlag()
    /**
     * Registered in `initSavedState` and unregistered in `onDestroyView`. `networkMonitor` tracks
     * whether it is currently registered, so neither step happens twice.
     */
    private val networkChangeReceiver by lazy { NetworkChangeReceiver() }

    /**
     * 监听网络断开
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val cm =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                val info = cm.activeNetworkInfo
                // Reacts only to losing the network: a connectivity change to an available network
                // is ignored, and a run already in progress is not restarted.
                if (info == null || !info.isAvailable) {
                    logger.error(TAG, "NetworkChangeReceiver 网络断开了")
                    if(isAttached()){
                        showFailure("网络断开，请检查网络后重试")
                    }
                }
            } catch (e: Exception) {
                // Silently handle errors in broadcast receiver
            }
        }
    }

    /**
     * Returns the first address the system resolver gives, or an empty string on any exception.
     * Callers test for emptiness rather than catching errors.
     */
    private fun resolveHost(hostname: String): String {
        // 获取 host 信息
        return try {
            val x = InetAddress.getByName(hostname)
            x.hostAddress
        } catch (e: Exception) {
            logger.error("getIpByDnsHost", "$hostname 域名解析出错: $e");
            ""
        }
    }

    /**
     * Sends a single ping and returns true only when the shell command exits with code 0. Every
     * other outcome, including a thrown exception, returns false.
     */
    fun pingHost(str: String): Boolean {
        var result = false
        // 只允许主机名/IP 字符，避免拼进 shell 命令后被注入
        if (!str.matches(Regex("[A-Za-z0-9.:%-]+"))) {
            return result
        }
        // `-c 1` sends one packet and `-w 100` limits how long the command may run, so an
        // unreachable host still ends the command.
        val cmd = "ping -c 1 -w 100 $str"
        try {
            // IPv6 targets use `ping6` after running two `ip -6` commands. Their results are not
            // checked, and only the `ping6` exit code decides the result.
            if (LDNetPing.isIpv6(str)) {
                ShellUtils.execCmd("ip -6 rule add pref 31999 from all lookup main", false)
                ShellUtils.execCmd("ip -6 route add default dev somedevice table main", false)
                val v6Command = "ping6 -c 1 -w 100 $str"
                val commandResult = ShellUtils.execCmd(v6Command, false)
                logger.info(TAG, "isIpv6Ping :$str,result:" + commandResult.result+ " , errorMsg:"+ commandResult.errorMsg)
                if (commandResult.result == 0) {
                    result = true
                }
            } else {
                val commandResult = ShellUtils.execCmd(cmd, false)
                logger.info(TAG, "pingHost :$str,result:" + commandResult.result+ " , errorMsg:"+ commandResult.errorMsg)
                if (commandResult.result == 0) {
                    result = true
                }
            }
        } catch (e: Exception) {
            logger.error(TAG, "ping host $str is error, 异常：$e")
        }
        return result
    }

    /**
     * 设置重置按钮的显示状态
     *
     * @visibility 是否显示
     * @isFocus 是否获取焦点
     */
    private fun setRetryButtonVisible(visibility: Boolean, isFocus: Boolean = false) {
        if (visibility) {
            retry_btn.visibility = View.VISIBLE
            // The click listener is attached only once, because this method runs again on every
            // failure and success.
            if(!retry_btn.hasOnClickListeners()){
                retry_btn.setOnClickListener { onBackClicked(it) }
            }
            // Focus moves only when the log panel is hidden, so it is not taken away from
            // `logContent` while the user is reading logs. The 200 ms post lets the button become
            // visible before it requests focus.
            if (isFocus && logContent.visibility != View.VISIBLE) {
                uiHandler.postDelayed({ focusRetryButton() }, 200)
            }
        } else {
            retry_btn.visibility = View.GONE
        }
    }

    /**
     * Works like `setRetryButtonVisible`, but the click restarts detection instead of going back.
     */
    private fun setRestartButtonVisible(visibility: Boolean, isFocus: Boolean = false) {
        if (visibility) {
            restart_btn.visibility = View.VISIBLE
            if(!restart_btn.hasOnClickListeners()){
                restart_btn.setOnClickListener { onRestartClicked(it) }
            }
            if (isFocus && logContent.visibility != View.VISIBLE) {
                uiHandler.postDelayed({ focusRestartButton() }, 200)
            }
        } else {
            restart_btn.visibility = View.GONE
        }
    }

    /**
     * 设置SVGA加载动画的显示状态
     *
     * @param show 是否显示SVGA加载动画
     */
    private fun setSvgaLoadingVisible(show: Boolean) {
        // Acts only on the spinner for the current `currentPath`. `resultLabel` has no spinner, so
        // nothing happens in that state. Callers that change stage must hide the spinner before
        // updating `currentPath` and show it after.
        when (currentPath) {
            intranetLabel -> {
                if (show) {
                    loading_internal_network.visibility = View.VISIBLE
                    SVGAImgLoaderUtil.loadAssetSVGA(
                        appContext(),
                        loading_internal_network, "network_detection_loading.svga", true
                    )
                } else {
                    loading_internal_network.visibility = View.GONE
                }
            }
            extranetLabel -> {
                if (show) {
                    loading_external_network.visibility = View.VISIBLE
                    SVGAImgLoaderUtil.loadAssetSVGA(
                        appContext(),
                        loading_external_network,
                        "network_detection_loading.svga",
                        true
                    )
                } else {
                    loading_external_network.visibility = View.GONE
                }
            }
            serverLabel -> {
                if (show) {
                    loading_server.visibility = View.VISIBLE
                    SVGAImgLoaderUtil.loadAssetSVGA(
                        appContext(),
                        loading_server, "network_detection_loading.svga", true
                    )
                } else {
                    loading_server.visibility = View.GONE
                }
            }
        }
    }
    /**
     * Each stage icon has a highlighted form for the active or finished stage and a plain form.
     * The four setters differ only in which view and images they use.
     */
    private fun setLanIcon(isLoading: Boolean) {
        ivLan.glideLoad(if(isLoading) R.mipmap.ic_network_detection_lan_loading else {R.mipmap.ic_network_detection_lan_no_loading})
    }

    private fun setExternalNetworkIcon(isLoading: Boolean = false) {
        ivExternalNetwork.glideLoad(if(isLoading) R.mipmap.ic_network_detection_external_loading else {R.mipmap.ic_network_detection_external_no_loading})
    }

    private fun setServerIcon(isLoading: Boolean = false) {
        ivServer.glideLoad(if(isLoading) R.mipmap.ic_network_detection_server_loading else {R.mipmap.ic_network_detection_server_no_loading})
    }

    private fun setResultIcon(isLoading: Boolean = false) {
        ivResult.glideLoad(if(isLoading) R.mipmap.ic_network_detection_result_loading else {R.mipmap.ic_network_detection_result_no_loading})
    }

// endregion

    // region View initialization
    override fun initView() {
        tx_setting_title.text = "网络检测"
        context?.let {
            tx_setting_title.setSYSTFont(it)
        }
        // Scrolling movement lets the log panel scroll with the D-pad once `interceptKeyEvent`
        // gives it focus.
        logContent.disableFocusScale()
        logContent.movementMethod = ScrollingMovementMethod()
    }
    //endregion

    // region Data refresh
    override fun refreshData() {
        // Each data refresh starts a new run from the local-network stage.
        startDetection()
    }
    //endregion

    // region Activity lifecycle
    override fun initData() {
        // Only the local-network icon starts highlighted, because detection always starts at that
        // stage.
        setLanIcon(true)
        setExternalNetworkIcon()
        setServerIcon()
        setResultIcon()
        resetDetectionUi()
        (activity as? TvBaseActivity)?.addKeyInterceptor(this)
        // Log updates may arrive after the view is destroyed. The null check stops a write to a
        // missing `logContent`, and `onDestroyView` also removes this listener.
        logger.setListener{
            logContent ?: return@setListener
            logContent?.text = it
        }
    }

    override fun initSavedState(savedInstanceState: Bundle?) {
        super.initSavedState(savedInstanceState)

        logger.info(TAG, "getDevicesInfo MODEL:${DeviceModelInfo.buildDeviceModel()}")
        // The diagnoser's trace host comes from this value. It is set here, before `diagnoser` is
        // first used, so the trace targets the same play host as the server ping.
        HomeRepository.setNetworkTraceHost(PlyaerSPUtils.getString("PLAY_HOST", "media.service.example"))

        // Config network monitoring
        if (networkMonitor.isDisabled()) {
            // Without a context nothing is registered and `networkMonitor` stays disabled, so
            // `onDestroyView` will not try to unregister.
            val ctx = context
            if (ctx != null) {
                try {
                    ctx.registerReceiver(
                        networkChangeReceiver, IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION
                        )
                    )
                    networkMonitor.enable()
                } catch (e: Exception) {
                    LogUtils.wTag(TAG, "Failed to register network receiver: ${e.message}")
                }
            }
        }

        // Listener
        listener = object : DiagnosisListener {

            // Any diagnoser error ends the run with the generic network error string from
            // resources, marked on the current stage.
            override fun onFailed(errInfo: java.lang.Exception?) {
                logger.warn(TAG, "onFailed : $errInfo")
                val errmsg = resources.getString(R.string.network_error_msg)
                showFailure(errmsg)
            }

            // Completion of the diagnoser is the last server-stage check. `advanceDetection` here
            // leads to the result state.
            override fun onFinish(result: String?) {
                logger.debug(TAG, "onFinish : $result", false)
                logger.debug(TAG, "onFinish : 诊断完成", true)
                advanceDetection()
            }

            override fun onUpdated(result: String?) {
                logger.info(TAG, "onUpdated : $result")
            }
        }
        // The listener is saved in two fields because `listener` is cleared between runs while
        // `diagnosisListener` stays set.
        diagnosisListener = listener
    }

    /**
     * Only key-down events are handled here. Key-up events and other keys go to the default
     * handling.
     */
    override fun interceptKeyEvent(event: KeyEvent): Boolean {
        // The menu key toggles the log panel and always consumes the event.
        if( event.action == KeyEvent.ACTION_DOWN) {
            if(event.keyCode == KeyEvent.KEYCODE_MENU){
                if(logContent.visibility == View.VISIBLE){
                    logContent.visibility = View.GONE
                    logContent.clearFocus()
                }else {
                    logContent.visibility = View.VISIBLE
                    logContent.requestFocus()
                }
                return true
            }else if(event.keyCode == KeyEvent.KEYCODE_BACK){
                // Back first closes an open log panel and consumes the key. With the panel closed
                // it returns false so the activity handles back normally.
                if(logContent.visibility == View.VISIBLE){
                    logContent.visibility = View.GONE
                    logContent.clearFocus()
                    return true
                }
                return false
            }
        }
        return super.interceptKeyEvent(event)
    }

    override fun layoutId(): Int {
        return R.layout.activity_network_detection
    }

    /**
     * The order stops work that could still call back into the view. The tester and job are
     * cancelled, both listeners are cleared, and then the diagnoser is cancelled, before the
     * animations and receiver are released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        speedTester.cancelAll()
        detectJob?.cancel()
        this.listener = null
        diagnoser.setListener(null);
        diagnoser.cancel()
        loading_internal_network.clearCache()
        loading_server.clearCache()
        loading_external_network.clearCache()
        // Unregisters only when registration succeeded, as recorded by `networkMonitor`. If the
        // context is already null the receiver stays registered.
        if (networkMonitor.isEnabled()) {
            val ctx = context
            if (ctx != null) {
                try {
                    ctx.unregisterReceiver(networkChangeReceiver)
                    networkMonitor.disable()
                } catch (e: Exception) {
                    LogUtils.wTag(TAG, "Failed to unregister network receiver: ${e.message}")
                }
            }
        }
        // The log is cleared and its listener removed, so a later log write does not touch the
        // destroyed `logContent`.
        logger.clear()
        logger.setListener(null)
        (activity as? TvBaseActivity)?.removeKeyInterceptor(this)
    }
    //endregion

    // region Actions
    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }

    private fun focusRetryButton() {
        retry_btn.requestFocus()
    }

    /**
     * Clears the previous run's buttons and stage marks, then starts a new run. `startDetection`
     * resets `currentPath` itself.
     */
    private fun onRestartClicked(view: View) {
        restart_btn.visibility = View.GONE
        setRetryButtonVisible(false)
        hideStatusIcons()
        startDetection()
    }

    private fun focusRestartButton() {
        restart_btn.requestFocus()
    }
    /**
     * Only the external, server and result icons are reset. The local-network icon keeps its
     * highlight because every run starts at that stage.
     */
    private fun hideStatusIcons() {
        loading_internal_network.visibility = View.GONE
        loading_external_network.visibility = View.GONE
        loading_server.visibility = View.GONE
        ivLanLoadingResult.visibility = View.GONE
        ivExternalNetworkLoadingResult.visibility = View.GONE
        ivServerLoadingResult.visibility = View.GONE
        setExternalNetworkIcon(false)
        setServerIcon(false)
        setResultIcon(false)
    }

    /**
     * This is the single entry point for a run, used by `refreshData` and the restart button. It
     * does nothing if the fragment is not attached.
     */
    private fun startDetection() {
        if (!isAttached()) return
        // `reset` on the log buffer is called before `currentPath` is reset and the spinner shown,
        // so earlier log text does not mix with this run.
        logger.reset()
        currentPath = intranetLabel
        // Restores the listener that a previous failure or completion set to null. Without this, a
        // second run would never receive `onFinish`.
        listener = diagnosisListener
        diagnoser.setListener(listener)
        setSvgaLoadingVisible(true)
        tvLoading.text = "正在检测内部网络连接状态"
        // This coroutine runs on the main scope. The first ping runs on that dispatcher, while the
        // DNS lookup and second ping switch to IO.
        detectJob = launchMainScope {
            logger.info(TAG, "------ start ------")
            // ping 127.0.0.1
            var errmsg = ""
            val host = "127.0.0.1"
            // With no network available the loopback ping is skipped and counted as a failure. The
            // local stage then fails with the connection message.
            val hostResult = if (NetworkUtils.isAvailable()) {
                pingHost(host)
            } else {
                false
            }
            logger.info(TAG, "------ ping $host ")
            logger.info(TAG, "ping $host ------ $hostResult")
            if (!hostResult) {
                errmsg = "网络连接失败，请检查网络"
                logger.error(TAG, errmsg)
                showFailure(errmsg)
                return@launchMainScope
            }
            // The 3-second pause keeps the local-stage animation on screen before moving to the
            // external stage; it does not affect the result.
            delay(3000)

            // advance detection
            advanceDetection()
            // ping public.service.example
            val host2 = "public.service.example"
            logger.info(TAG, "------ ping $host2 ")
            // A blank result from `resolveHost` means the public host could not be resolved. The
            // run stops at the external stage with the DNS message.
            val ip = withContext(Dispatchers.IO) { resolveHost(host2) }
            logger.info(TAG, "------ dns $host2 ------ $ip")
            if (ip.isNullOrEmpty()) {
                errmsg = "DNS解析外网域名失败，请检查网络"
                logger.error(TAG, errmsg)
                showFailure(errmsg)
                return@launchMainScope
            }
            val ip2Result = withContext(Dispatchers.IO) { pingHost(ip) }
            logger.info(TAG, "ping $host2 ------ $ip ------ $ip2Result")
            // Only after the public host answers a ping does the speed test start. Its `onSuccess`
            // or `onError` continues the run, so this coroutine ends here.
            if (!ip2Result) {
                errmsg = "请求外网失败，请检查网络"
                logger.error(TAG, errmsg)
                showFailure(errmsg)
                return@launchMainScope
            }

            // Download 测速
            speedTester.startDownload()
        }
    }
    /**
     * This is the shared failure path for every stage, for the speed tester, the diagnoser and the
     * connectivity receiver. It does nothing once the fragment is detached.
     */
    fun showFailure(msg: String) {
        if (!isAttached()) {
            return
        }

        logger.info(
            TAG,
            "检测失败, currPath $currentPath, msg : $msg"
        )
        // The diagnoser is detached so a late onFinish cannot turn a reported failure into a
        // success. These listeners are set again when the next run starts.
        this.listener = null
        diagnoser.setListener(null)
        // The message is shown in the error colour. `resetDetectionUi` and the result state set it
        // back to white.
        tvLoading.setTextColorById(R.color.color_cc252b)
        tvLoading.text = msg
        // Both buttons are shown, but only restart gets focus, making retry the quickest next
        // action.
        setRetryButtonVisible(true, false)
        setRestartButtonVisible(true, true)
        setSvgaLoadingVisible(false)

        // The fail mark goes on the row for the stage that was running. A failure after the result
        // state shows no row mark.
        when (currentPath) {
            intranetLabel -> {
                ivLanLoadingResult.visibility = View.VISIBLE
                ivLanLoadingResult.glideLoad(R.mipmap.ic_network_detection_loading_fail)
            }
            extranetLabel -> {
                ivExternalNetworkLoadingResult.visibility = View.VISIBLE
                ivExternalNetworkLoadingResult.glideLoad(R.mipmap.ic_network_detection_loading_fail)
            }
            serverLabel -> {
                ivServerLoadingResult.visibility = View.VISIBLE
                ivServerLoadingResult.glideLoad(R.mipmap.ic_network_detection_loading_fail)
            }
        }
        // Logs are uploaded after every failure, and also after every success in the result state.
        SimpleLogUploader.upload()
    }

    /**
     * Each call finishes the current stage with a success mark, highlights the next stage's icon,
     * and moves `currentPath` on by one.
     */
    private fun advanceDetection() {
        if (!isAttached()) {
            return
        }

        if (currentPath == intranetLabel) {
            // 内网
            if (ivLanLoadingResult.visibility == View.GONE) {
                ivLanLoadingResult.visibility = View.VISIBLE
            }
            ivLanLoadingResult.glideLoad(R.mipmap.ic_network_detection_loading_success)
            setExternalNetworkIcon(true)
            tvLoading.text = "正在检测外部网络连接状态"
            // The spinner is hidden while `currentPath` still names the stage just finished, then
            // shown again after the update so the next stage's spinner appears.
            setSvgaLoadingVisible(false)
            currentPath = extranetLabel
            setSvgaLoadingVisible(true)

        } else if (currentPath == extranetLabel) {
            // 外网
            if (ivExternalNetworkLoadingResult.visibility == View.GONE) {
                ivExternalNetworkLoadingResult.visibility = View.VISIBLE
            }
            ivExternalNetworkLoadingResult.glideLoad(R.mipmap.ic_network_detection_loading_success)
            setServerIcon(true)
            tvLoading.text = "正在检测服务器网络连接状态"
            setSvgaLoadingVisible(false)
            currentPath = serverLabel
            setSvgaLoadingVisible(true)
        } else if (currentPath == serverLabel) {
            // The server stage has no next spinner. It marks success, highlights the result icon
            // and moves to the result state.
            if (ivServerLoadingResult.visibility == View.GONE) {
                ivServerLoadingResult.visibility = View.VISIBLE
            }
            ivServerLoadingResult.glideLoad(R.mipmap.ic_network_detection_loading_success)
            setResultIcon(true)
            setSvgaLoadingVisible(false)
            currentPath = resultLabel
            // Calls itself once to run the result branch straight away. For example, `onFinish`
            // while in the server stage leads through the result state in one call.
            advanceDetection()
        } else if (currentPath == resultLabel) {
            // Detaching the diagnoser here stops a repeated `onFinish` from running
            // `advanceDetection` again after the result is shown.
            this.listener = null
            diagnoser.setListener(null);
            tvLoading.text = "网络状况良好"
            tvLoading.setTextColorById(R.color.color_FFFFFFFF)
            // On success only the retry button, which goes back, is offered and focused; restart
            // stays hidden.
            setRetryButtonVisible(true, true)
            setRestartButtonVisible(false)
            SimpleLogUploader.upload()
        }
    }

    /**
     * Sets the initial status text and colour and hides both buttons. It is called once from
     * `initData` before the first run.
     */
    private fun resetDetectionUi() {
        tvLoading.text = "正在检测服务器连接状态…"
        tvLoading.setTextColorById(R.color.color_FFFFFFFF)
        setRetryButtonVisible(false)
        setRestartButtonVisible(false)
    }
    //endregion
}
