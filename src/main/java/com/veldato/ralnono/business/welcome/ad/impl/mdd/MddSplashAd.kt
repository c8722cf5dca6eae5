/*
 * Fetches splash material through MaterialViewModel and shows it in an MddSplashAdView inside the
 * given container. show puts an observer on the view model's live data, reports the send, requests
 * the material and arms a three-second timeout. The pending flag lets only the first of the result
 * or the timeout reach the listener. A usable result creates the view, whose playback events go to
 * the listener and are reported with the material's ids, duration, click flag and skip flag.
 * Fields filled from the result also back the public getters and the stop report.
 */
package com.veldato.ralnono.business.welcome.ad.impl.mdd

import mvvm.ViewModelHost
import app.analytics.AdReporter
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.welcome.ad.SplashAd
import com.veldato.ralnono.data.rsp.MaterialIndexRsp
import com.veldato.ralnono.data.rsp.MaterialIndexRsp.MaterialRes
import com.veldato.ralnono.widget.home.topbar.material.MaterialViewModel
import com.veldato.ui.util.isFinishedOrDestoryed
import app.device.clearSplashCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import callback.SplashAdCallback
import java.util.concurrent.TimeUnit

class MddSplashAd : SplashAd() {

	private val tag: String = "MddSplashAd"

	private lateinit var materViewModel: MaterialViewModel
	private var materialIndex: MaterialIndexRsp? = null
	private var material: MaterialRes? = null
	private var adView: MddSplashAdView? = null

	/**
	 * Set to 0 once playback starts; it stays -1 until then and is sent as the play time in
	 * reports.
	 */
	@Volatile private var playState: Int = -1
	// 为 true 时仍在等待素材结果，结果或超时只处理一次
	private var pending: Boolean = true

	override fun show(adContainerView: ViewGroup, listener: SplashAdCallback) {
		reporter = AdReporter("welcome_page")
		// Only a TvBaseActivity supplies the view model owner, lifecycle scope and main handler
		// used below.
		val activity = adContainerView.context as? TvBaseActivity
		if (activity == null) {
			listener.onError(-1, "adContainerView context is not TvBaseActivity")
			return
		}

		materViewModel = ViewModelHost.getViewModelFast(activity, MaterialViewModel::class.java) { owner ->
			liveData.observe(owner) {
				// A result that arrives after the timeout, or a second delivery, is dropped.
				if (!pending) return@observe

				// A finished activity or a detached container ends the wait silently, with no
				// listener call.
				if (activity.isFinishedOrDestoryed() || adContainerView.parent == null) {
					pending = false
					return@observe
				}
				pending = false
				if (it.httpIsSuccess.not()) {
					LogUtils.d(tag, "橙果广告获取失败：${it.returnCode} - ${it.returnMsg}")
					listener.onError(it.returnCode, it.returnMsg)
					return@observe
				}
				materialIndex = it.data
				LogUtils.d(tag, "橙果广告：${materialIndex}")
				material = materialIndex?.materialRes
				// With no playable url, stale cached splash files are cleared off the main thread
				// and the response's return code is passed on as an error.
				if (material?.url.isNullOrEmpty()) {
					activity.lifecycleScope.launch(Dispatchers.Default) { clearSplashCache() }
					listener.onError(it.returnCode, "没有橙果广告素材")
					return@observe
				}

				reporter?.reportLoadTime(
						id = if (materialIndex?.id != null) "${materialIndex?.id}" else "-1",
						materialId = if (material?.id != null) "${material?.id}" else "-1")

				val contextMaterial = material
				val contextMaterialIndex = materialIndex
				// Local vals give the callbacks below fixed non-null copies, even if the fields
				// change later.
				if (contextMaterial == null || contextMaterialIndex == null) {
					listener.onError(-1, "广告数据异常")
					return@observe
				}
				// Removes an earlier ad view first, so the container holds at most one view from
				// this object.
				adView?.let { adContainerView.removeView(it) }
				adView = MddSplashAdView(adContainerView.context)
				adContainerView.addView(adView)
				adView?.showMaterial(contextMaterialIndex, contextMaterial, object : MddSplashAdView.SplashAdListener {
					override fun onPlay() {
						playState = 0
						listener.onPlay()
					}

					override fun attachView(attachView: View) {
						reporter?.reportClick(
								id = contextMaterialIndex.id.toString(),
								materialId = contextMaterial.id.toString(),
								adDuration = getDuration(),
								adCanClick = hasMaterialUrl(),
								adCanSkip = isSkippable(),
								adPlayTime = getPlayState())
						listener.onAdClicked(attachView)
					}

					override fun onStart() {
						reporter?.reportShow(
								id = contextMaterialIndex.id.toString(),
								materialId = contextMaterial.id.toString(),
								adDuration = getDuration(),
								adCanClick = hasMaterialUrl(),
								adCanSkip = isSkippable())
						listener.onStart()
					}

					override fun onPause() {
						reporter?.reportPlay(
								id = contextMaterialIndex.id.toString(),
								materialId = contextMaterial.id.toString(),
								adDuration = getDuration(),
								adCanClick = hasMaterialUrl(),
								adCanSkip = isSkippable(),
								adPlayTime = getPlayState())
						listener.onPause()
					}

					override fun onError(code: Int, msg: String?) {
						reporter?.reportLoadError(
								id = contextMaterialIndex.id.toString(),
								materialId = contextMaterial.id.toString(),
								errorCode = code,
								errorMsg = msg ?: "")
						listener.onError(code, msg)
					}

					// Completion reports the full duration as the played time.
					override fun onComplete() {
						reporter?.reportPlay(
								id = contextMaterialIndex.id.toString(),
								materialId = contextMaterial.id.toString(),
								adDuration = getDuration(),
								adPlayTime = getDuration())
						listener.onComplete()
					}

					override fun onTimeout() {
						reporter?.reportLoadError(
								id = contextMaterialIndex.id.toString(),
								materialId = contextMaterial.id.toString(),
								errorMsg = "广告播放超时")
						listener.onTimeout()
					}

					override fun onProgress(progress: Int, duration: Int, start: Int) {
						listener.onUpdate(progress, duration, start)
					}
				})
			}
		}
		// Runs before the request, so the id is -1 unless a result is already stored.
		reporter?.reportSdkSend(id = (materialIndex?.id ?: -1L).toString())
		materViewModel.getMaterial(1)

		// After 3000 ms, if still pending and the screen is alive, this clears pending and calls
		// onTimeout instead of waiting for a result.
		activity.mainHandler.postDelayed({
			if (pending == false) return@postDelayed
			if (activity.isFinishedOrDestoryed() || adContainerView.parent == null) {
				return@postDelayed
			}
			LogUtils.w(tag, "橙果广告获取超时3s")
			pending = false
			listener.onTimeout()
		}, TimeUnit.SECONDS.toMillis(3))
	}

	/**
	 * Reports a close with -1 for any id not yet known; it fires only while this object observes a
	 * lifecycle.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	fun onActivityStop() {
		reporter?.reportCloseClick(
				id = (materialIndex?.id ?: -1L).toString(),
				materialId = (materialIndex?.materialRes?.id ?: -1L).toString(),
				adDuration = getDuration(),
				adCanClick = hasMaterialUrl(),
				adCanSkip = isSkippable(),
				adPlayTime = getPlayState())
	}

	fun hasMaterialUrl() = material?.url.isNullOrEmpty().not()

	fun isSkippable(): Boolean = materialIndex?.canSkip() ?: false

	fun getPlayState(): Int = playState

	/**
	 * Duration is -1 until material index data has arrived.
	 */
	fun getDuration(): Int = materialIndex?.duration() ?: -1
}
