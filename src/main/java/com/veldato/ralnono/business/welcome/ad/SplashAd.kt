/*
 * Declares the splash ad contract: a subclass shows an ad in a container, reports events to a
 * callback, and may hold a reporter.
 */
package com.veldato.ralnono.business.welcome.ad

import app.analytics.AdReporter
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import callback.SplashAdCallback

abstract class SplashAd : LifecycleObserver {

	/**
	 * 展示开机广告
	 * @param adContainerView AD容器View
	 * @param listener 广告展示事件
	 */
	abstract fun show(adContainerView: ViewGroup, listener: SplashAdCallback)

	var reporter: AdReporter? = null
}
