/*
 * Plays one splash material and reports its end through at most one listener call. showMaterial
 * registers the view as a key interceptor. For a video it waits for the video to prepare; for an
 * image it starts counting at once. A Runnable posted each second drives the countdown and
 * onProgress and ends the ad at zero. Every ending path (countdown, start timeout, video error,
 * OK, Back, detach) checks finished first and then calls finish, so only the first one to run
 * reports.
 */
package com.veldato.ralnono.business.welcome.ad.impl.mdd

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.MaterialIndexRsp
import com.veldato.ralnono.data.rsp.MaterialIndexRsp.MaterialRes
import com.veldato.ralnono.widget.countdown.MddSplashAdCountDownTime
import com.veldato.ui.util.glideLoad

/**
 * Shows one splash material full screen: an image, or a video (materialType 2) through
 * [MddSplashAdVideoView], with the countdown in the corner. OK opens the material's link when it
 * has one; Back skips it when the material may be skipped. The countdown runs from the material's
 * duration to 0 and then completes the ad.
 */
class MddSplashAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TvBaseActivity.KeyInterceptor {

    interface SplashAdListener {
        fun onPlay()
        fun attachView(attachView: View)
        fun onStart()
        fun onPause()
        fun onError(code: Int, msg: String?)
        fun onComplete()
        fun onTimeout()
        fun onProgress(progress: Int, duration: Int, start: Int)
    }

    /**
     * Set by showMaterial. tick and the key handler read it, so neither may run before
     * showMaterial.
     */
    lateinit var materialIndexRsp: MaterialIndexRsp
    private var listener: SplashAdListener? = null
    private var videoView: MddSplashAdVideoView? = null
    private val countDownTime = MddSplashAdCountDownTime(context)
    /**
     * Seconds still to show, set from duration() when counting starts.
     */
    private var remaining = 0
    /**
     * Set only by finish and never cleared, so each ending path runs at most once.
     */
    private var finished = false

    private val tick = object : Runnable {
        override fun run() {
            if (finished) return
            val duration = materialIndexRsp.duration()
            countDownTime.update(canClick(), materialIndexRsp.canSkip(), remaining, duration, 0)
            listener?.onProgress(remaining, duration, 0)
            // Example: with a duration of 3, the ticks show 3, 2, 1, 0. The tick that shows 0
            // finishes and calls onComplete, about three seconds after the first tick.
            if (remaining <= 0) {
                finish()
                listener?.onComplete()
                return
            }
            remaining--
            postDelayed(this, 1000)
        }
    }

    // A video that has not started within this time ends the ad as timed out.
    private val startTimeout = Runnable {
        if (!finished) {
            finish()
            listener?.onTimeout()
        }
    }

    fun showMaterial(index: MaterialIndexRsp, material: MaterialRes, listener: SplashAdListener) {
        materialIndexRsp = index
        this.listener = listener
        (context as? TvBaseActivity)?.addKeyInterceptor(this)
        if (material.materialType == 2) {
            val video = MddSplashAdVideoView(context)
            videoView = video
            addView(video, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
            // For a video, counting waits until it is prepared; startCountDown also cancels the
            // start timeout.
            video.setOnPreparedListener { startCountDown() }
            video.setOnErrorListener { _: MediaPlayer, what: Int, extra: Int ->
                if (!finished) {
                    finish()
                    listener.onError(what, "video error $what/$extra")
                }
                // Returning true marks the error as handled by this listener.
                true
            }
            video.setCachedVideoPath(material.url, true)
            video.start()
            // The timeout is armed only for video. If onPrepared has not come within
            // START_TIMEOUT_MS, startTimeout ends the ad with onTimeout.
            postDelayed(startTimeout, START_TIMEOUT_MS)
        } else {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            image.glideLoad(material.url)
            // An image counts from the moment it is added, not from when Glide has loaded it.
            startCountDown()
        }
        // Added last so the countdown draws above the image or video.
        addView(countDownTime, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    private fun startCountDown() {
        // The timeout is removed before the finished check, so a prepare that arrives after an
        // error or timeout starts nothing.
        removeCallbacks(startTimeout)
        if (finished) return
        listener?.onPlay()
        listener?.onStart()
        remaining = materialIndexRsp.duration()
        post(tick)
    }

    private fun canClick() = materialIndexRsp.linkUrl.isNotEmpty()

    private fun finish() {
        finished = true
        removeCallbacks(tick)
        removeCallbacks(startTimeout)
        videoView?.stopPlayback()
    }

    override fun interceptKeyEvent(event: KeyEvent): Boolean {
        // Key-up events, and any key after the end, return false and pass on to the activity.
        if (finished || event.action != KeyEvent.ACTION_DOWN) return false
        return when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Without a link, OK is not consumed. With a link the ad ends, and attachView gets
                // this view instead of onComplete.
                if (!canClick()) return false
                finish()
                listener?.attachView(this)
                true
            }
            KeyEvent.KEYCODE_BACK -> {
                // When the material may not be skipped, Back passes through unconsumed.
                if (!materialIndexRsp.canSkip()) return false
                finish()
                listener?.onComplete()
                true
            }
            else -> false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching before any other end reports onPause. The key interceptor is then removed
        // through a post on mainHandler rather than directly.
        if (!finished) {
            finish()
            listener?.onPause()
        }
        (context as? TvBaseActivity)?.let { activity -> activity.mainHandler.post { activity.removeKeyInterceptor(this) } }
    }

    private companion object {
        const val START_TIMEOUT_MS = 5000L
    }
}
