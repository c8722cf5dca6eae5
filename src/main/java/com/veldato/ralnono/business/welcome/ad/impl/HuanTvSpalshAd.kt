/*
 * Requests a splash ad from SceneAdSDK, plays it in a container the caller supplies, and passes
 * each SDK callback on to the SplashAdCallback while logging events to the inherited adReporter.
 * show initializes the SDK, creates the reporter and starts the load. When an ad with a splash
 * view arrives, it starts playing and a custom countdown view is added to the same container.
 * onStart starts that countdown and onUpdate feeds it progress. progress is written by the SDK
 * callbacks and read by getProgress and onActivityStop, which reports an exit and pauses playback;
 * onActivityStop relies on show having assigned adReporter.
 */
package com.veldato.ralnono.business.welcome.ad.impl

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import callback.SplashAdCallback
import com.blankj.utilcode.util.DeviceUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.business.welcome.ad.SplashAd
import com.veldato.ralnono.widget.countdown.MddSplashAdCountDownTime
import report.AdReporter
import tv.scene.ad.opensdk.AdSlot
import tv.scene.ad.opensdk.SceneAdConfig
import tv.scene.ad.opensdk.SceneAdSDK
import tv.scene.ad.opensdk.component.splashad.INormSplashAd
import tv.scene.ad.opensdk.core.INormAdCreate
import util.AppHolder
import util.startCountDown

class HuanTvSpalshAd : SplashAd() {
    /**
     * Set only when a loaded ad has a splash view; until then canSkip returns false and
     * getDuration returns -1.
     */
    private var splashAd: INormSplashAd? = null
    private var countDownTime: MddSplashAdCountDownTime? = null

    /**
     * -1 until the first onUpdate, then the last distinct current value; onComplete sets it to 0.
     * It is volatile so a read on another thread sees the latest write.
     */
    @Volatile
    private var progress: Int = -1

    override fun show(adContainerView: ViewGroup, listener: SplashAdCallback) {
        try {
            // The SDK is initialized again on every show call, before the request is made.
            initSdk()
            // The reporter is assigned before loading so every callback below can report through
            // it; the request event is logged first.
            adReporter = AdReporter("welcome_page").apply {
                reportRequest("ralnono-openscreen")
            }
            SceneAdSDK.getAdManager().createAdNative(adContainerView.context).loadSplashAd(
                AdSlot.Builder().setCodeId("ralnono-openscreen")
                    .setBitmapOptionsInPreferredConfig(Bitmap.Config.RGB_565)
                    .setDisplayCountDown(false) // 不展示默认的倒计时组件，由自定义的组件代替展示倒计时
                    .setPlayTimeOutSeconds(3)
                    .build(),
                object : INormAdCreate.SplashAdListener {
                    override fun onAdClicked(view: View?) {
                        listener.onAdClicked(view)
                    }

                    override fun onComplete() {
                        progress = 0
                        listener.onComplete()
                    }

                    override fun onError(code: Int, errorMessage: String?) {
                        adReporter.reportError("ralnono-openscreen", errorCode = code, errorMsg = errorMessage ?: "")
                        listener.onError(code, errorMessage)
                    }

                    override fun onPlayError(exception: Exception?) {
                        adReporter.reportError("ralnono-openscreen", errorMsg = exception?.toString() ?: "")
                        listener.onPlayError(exception)
                    }

                    override fun onSkip() {
                        val isInteracted = isInteracted()
                        adReporter.reportSkip(
                            "ralnono-openscreen",
                            duration = getDuration(),
                            isInteracted = isInteracted,
                            canSkip = canSkip(),
                            progress = getProgress()
                        )
                        listener.onSkip()
                    }

                    override fun onSplashAdLoad(splashAd: INormSplashAd?, fromCache: Boolean) {
                        try {
                            if (splashAd != null) {
                                // An ad without a splash view is dropped silently: nothing is
                                // reported, onAdLoad is not called and nothing plays.
                                if (splashAd.splashView != null) {
                                    // 开屏广告请求成功
                                    adReporter.reportLoaded("ralnono-openscreen")
                                    listener.onAdLoad()
                                    this@HuanTvSpalshAd.splashAd = splashAd
                                    splashAd.startPlay(adContainerView)

                                    // The countdown is added after startPlay, so it is a later
                                    // child and is drawn above the ad view; it starts hidden.
                                    countDownTime = MddSplashAdCountDownTime(adContainerView.context)
                                    countDownTime?.layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    countDownTime?.visibility = View.GONE
                                    adContainerView.addView(countDownTime)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onStart() {
                        countDownTime?.let {
                            it.startCountDown(0, 1000L)
                        }
                        adReporter.reportStart("ralnono-openscreen")
                        listener.onStart()
                    }

                    override fun onTimeout() {
                        adReporter.reportError("ralnono-openscreen", errorMsg = "广告播放超时")
                        listener.onTimeout()
                    }

                    override fun onUpdate(current: Int, total: Int, percent: Int) {
                        try {
                            // Repeated callbacks with the same current value are ignored, so the
                            // countdown, the complete report and the listener each see a value
                            // once; updates 1, 1, 2 pass only 1 and 2.
                            if (progress == current) return
                            progress = current
                            countDownTime?.update(isInteracted(), canSkip(), current, total, percent)
                            // Complete is reported only when current exactly equals total, for
                            // example current 5 of total 5.
                            if (total - current == 0) {
                                adReporter.reportComplete(
                                    "ralnono-openscreen",
                                    duration = getDuration(),
                                    isInteracted = isInteracted(),
                                    canSkip = canSkip()
                                )
                            }
                            listener.onUpdate(current, total, percent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This runs only when the instance is registered as an observer on a lifecycle. It reports the
     * exit with the last progress, then pauses the ad and clears the countdown's children.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        val isInteracted: Boolean = isInteracted()
        adReporter.reportExit(
            "ralnono-openscreen",
            duration = getDuration(),
            isInteracted = isInteracted,
            canSkip = canSkip(),
            progress = getProgress()
        )
        splashAd?.pauseAdPlay()
        countDownTime?.removeAllViews()
    }

    /**
     * True only when an ad has loaded and its skip time is above zero.
     */
    fun canSkip(): Boolean = splashAd != null && splashAd?.skipTime!! > 0

    fun getProgress(): Int = progress

    fun getDuration(): Int = splashAd?.duration ?: -1

    /**
     * Always false, so every report and countdown update gets isInteracted = false.
     */
    fun isInteracted(): Boolean = false

    /**
     * Any exception is printed and swallowed, so show still goes on to request an ad after a
     * failed init.
     */
    fun initSdk() {
        val manufacturer = { "OTHER" } // 渠道商标识
        try {
            val config = SceneAdConfig.Builder()
                .setAppKey("YOUR_APP_KEY") // 应用APPKEY
                .setAppName(AppHolder.getApp().packageName) // 应用的名称
                .setDebug(false) // 是否为调试模式
                .setOpenLog(false) // 是否输出日志
                .setManufacture(manufacturer()) // 渠道商标识
                .setDeviceModel(DeviceUtils.getModel()) // 产品型号
                .setRequestTimeOutSeconds(5) // 广告请求超时时间
                .builder()
            SceneAdSDK.init(MainApplicationLike.application(), config)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
