/*
 * Plays the splash video either directly or through a local HTTP caching proxy. When caching, the
 * last path is kept in shared preferences, and a changed path clears the splash cache in the
 * background. The proxy and the background scope are torn down when the view detaches.
 */
package com.veldato.ralnono.business.welcome.ad.impl.mdd

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import com.danikula.videocache.HttpProxyCacheServer
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.base.TvBaseActivity
import app.device.clearSplashCache
import app.device.splashAdCacheDir
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MddSplashAdVideoView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0)
	: VideoView(context, attrs, defStyleAttr), TvBaseActivity.KeyInterceptor {

	private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
	private val videoPathKey = "VIDEO_PATH"
	private val tag = "MddSplashAdVideoView"
	private var cacheProxy: HttpProxyCacheServer? = null

	fun setCachedVideoPath(path: String?, cached: Boolean) {
		var cachedPath: String? = path
		if (cached) {
			if (cacheProxy == null) {
				// Built once per attachment, keeping at most two files and 1 GiB (1024*1024*1024
				// bytes) in the splash cache directory.
				cacheProxy = HttpProxyCacheServer.Builder(context.applicationContext)
						.maxCacheSize(1024 * 1024 * 1024L)
						.maxCacheFilesCount(2)
						.cacheDirectory(splashAdCacheDir())
						.build()
			}
			val prevPath = SpUtils.getString(videoPathKey)
			// A new path is stored, and the old cached files are cleared in the background.
			if (path != prevPath) {
				LogUtils.w(tag, "删除旧的缓存视频文件：${prevPath}")
				SpUtils.put(videoPathKey, path)
				scope.launch { clearSplashCache() }
			}
			// Playing the proxy URL lets the library cache the video while it streams.
			cachedPath = cacheProxy?.getProxyUrl(cachedPath)
		}
		super.setVideoPath(cachedPath)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		cacheProxy?.shutdown()
		cacheProxy = null
		scope.cancel()
	}
}
