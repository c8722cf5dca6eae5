/*
 * A loading overlay that shows an SVGA animation, a logo, a title and network-speed text, and
 * feeds the speed labels from a NetWorkSpeedUtils through a main-looper Handler. The constructor
 * starts speed sampling at once; show() restarts it and hide() stops it. release() drops both the
 * sampler and the handler, and the next show() rebuilds them. The animation is loaded on attach
 * and again when the window regains focus, and it is stopped with its cache cleared when focus is
 * lost or a child is removed.
 */
package com.veldato.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.opensource.svgaplayer.SVGAImageView
import com.veldato.common.utilcode.util.AppImageUtil
import com.veldato.common.utils.NetWorkSpeedUtils
import com.veldato.ui.R
import com.veldato.ui.tvlayout.TvRelativeLayout

class SvgVideoLoadingView : TvRelativeLayout {

    //首次显示loading
    private var isFirstShowLoading = false

    //网速
    private var internetSpeedUtils: NetWorkSpeedUtils? = null

    //网速显示handler
    private var internetSpeedHandler : Handler? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context) : this(context, null)

    init {
        inflate(context, R.layout.layout_svg_video_loading_view, this)
        gravity = Gravity.CENTER
        setBackgroundColor(Color.TRANSPARENT)
        // The handler is bound to the main looper, so handleMessage, and with it the TextView
        // updates, runs on the UI thread whichever thread sends the message.
        internetSpeedHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // Only messages whose what is 100 are acted on; the string of their obj goes
                    // into both speed labels, so whichever layout is showing has the current
                    // value.
                    100 -> {
                        findViewById<TextView>(R.id.tvInternetSpeed).text = msg.obj.toString()
                        findViewById<TextView>(R.id.tvInternetSpeed2).text = msg.obj.toString()
                    }
                }
                super.handleMessage(msg)
            }
        }
        internetSpeedUtils = NetWorkSpeedUtils(context, internetSpeedHandler).also {
            it.startShowNetSpeed()
        }
        // Set here so the first show() after construction picks the full layout.
        isFirstShowLoading = true
    }

    fun hide() {
        // The early return keeps a repeated hide() from calling stopSpeed() again.
        if (visibility == GONE) {
            return
        }
        visibility = GONE
        findViewById<SVGAImageView>(R.id.svgIvLoading).visibility = visibility
        // The sampler is only stopped and not released, so the next show() can restart it through
        // startShowNetSpeed().
        internetSpeedUtils?.stopSpeed()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppImageUtil.self().loadAssetSVGA(
            context,
            findViewById(R.id.svgIvLoading),
            "svg_video_loading.svga"
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * This runs for the removal of any child, not only the SVGA view, and stops that animation in
     * every case.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        findViewById<SVGAImageView>(R.id.svgIvLoading).apply {
            stopAnimation(true)
            clearCache()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            AppImageUtil.self().loadAssetSVGA(
                context,
                findViewById(R.id.svgIvLoading),
                "svg_video_loading.svga"
            )
        } else {
            findViewById<SVGAImageView>(R.id.svgIvLoading).apply {
                stopAnimation(true)
                clearCache()
            }
        }
    }

    /**
     * Pending handler messages are removed before the reference is dropped, so no queued speed
     * update reaches the labels afterwards. Both fields become null, which sends show() into its
     * rebuild branch.
     */
    fun release() {
        isFirstShowLoading = true
        internetSpeedUtils?.release()
        internetSpeedUtils = null
        internetSpeedHandler?.removeCallbacksAndMessages(null)
        internetSpeedHandler = null
    }

    fun reset() {
        isFirstShowLoading = true
    }

    fun setTextSize(textSize: Float) {
        findViewById<TextView>(R.id.tvInternetSpeed).textSize = textSize
        findViewById<TextView>(R.id.tvInternetSpeed2).textSize = textSize
        findViewById<TextView>(R.id.tvTitle).textSize = textSize
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun show() {
        // Returning while already visible keeps isFirstShowLoading from being used up by a
        // repeated call.
        if (visibility == VISIBLE) {
            return
        }
        // Example: construct, then show() gives the animation, logo, title and first speed label;
        // hide(), then show() gives only the second speed label and the progress bar; reset(),
        // then show() gives the full layout again.
        if (isFirstShowLoading) {
            isFirstShowLoading = false
            findViewById<SVGAImageView>(R.id.svgIvLoading).visibility = VISIBLE
            findViewById<ImageView>(R.id.ivLoadingLogo).visibility = VISIBLE
            findViewById<TextView>(R.id.tvInternetSpeed).visibility = VISIBLE
            findViewById<TextView>(R.id.tvTitle).visibility = VISIBLE
            findViewById<TextView>(R.id.tvInternetSpeed2).visibility = GONE
            findViewById<ProgressBar>(R.id.pbLoading).visibility = GONE
        } else {
            findViewById<SVGAImageView>(R.id.svgIvLoading).visibility = GONE
            findViewById<ImageView>(R.id.ivLoadingLogo).visibility = GONE
            findViewById<TextView>(R.id.tvInternetSpeed).visibility = GONE
            findViewById<TextView>(R.id.tvTitle).visibility = GONE
            findViewById<TextView>(R.id.tvInternetSpeed2).visibility = VISIBLE
            findViewById<ProgressBar>(R.id.pbLoading).visibility = VISIBLE
        }
        // A null sampler only happens after release(). The handler is rebuilt only if it is also
        // null, and then a fresh sampler is started with it.
        if (internetSpeedUtils == null) {
            if (internetSpeedHandler == null) {
                internetSpeedHandler = object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        when (msg.what) {
                            100 -> {
                                findViewById<TextView>(R.id.tvInternetSpeed).text =
                                    msg.obj.toString()
                                findViewById<TextView>(R.id.tvInternetSpeed2).text =
                                    msg.obj.toString()
                            }
                        }
                        super.handleMessage(msg)
                    }
                }
            }
            internetSpeedUtils = NetWorkSpeedUtils(context, internetSpeedHandler).also {
                it.startShowNetSpeed()
            }
        } else {
            internetSpeedUtils?.startShowNetSpeed()
        }
        // Visibility is set last, after the children are chosen, so the view never appears with
        // the wrong set of children.
        visibility = VISIBLE
    }
}
