/*
 * Shows a loading overlay with two SVGA animations and a title, and runs a network-speed monitor
 * while the overlay is visible. show and hide first check visibility, so repeated calls do
 * nothing. show creates the handler and NetWorkSpeedUtils once and starts the monitor on each
 * call. hide and detaching both stop the monitor.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import com.veldato.common.utilcode.util.AppImageUtil
import com.veldato.ralnono.R
import com.veldato.players.palyer.controller.util.NetWorkSpeedUtils
import com.veldato.ui.tvlayout.TvRelativeLayout

class SvgVideoLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvRelativeLayout(context, attrs, defStyleAttr) {
    var internetSpeedUtils: NetWorkSpeedUtils? = null
    var internetSpeedHandler: Handler? = null

    fun hide() {
        if (visibility == GONE) return
        visibility = GONE
        // Both animation views take this view's new GONE value.
        findViewById<SVGAImageView>(R.id.svgIvLoading).visibility = visibility
        findViewById<SVGAImageView>(R.id.svgIvLoadingBg).visibility = visibility

        internetSpeedUtils?.stopSpeed()
    }

    fun show(title: String) {
        if (visibility == VISIBLE) return
        visibility = VISIBLE
        findViewById<SVGAImageView>(R.id.svgIvLoading).visibility = VISIBLE
        findViewById<SVGAImageView>(R.id.svgIvLoadingBg).visibility = VISIBLE
        findViewById<TextView>(R.id.tvLoadingTitle).text = title

        // The helper is built only on the first show and reused afterwards; the handler is created
        // first so it can be passed to it.
        if (internetSpeedUtils == null) {
            if (internetSpeedHandler == null) {
                internetSpeedHandler = object : Handler() {
                    override fun handleMessage(msg: Message) {
                        when (msg.what) {
                        }
                        super.handleMessage(msg)
                    }
                }
            }
            internetSpeedUtils = NetWorkSpeedUtils(context, internetSpeedHandler)
        }
        internetSpeedUtils?.startShowNetSpeed()
    }

    /**
     * Besides stopping the monitor, this clears queued messages and drops the handler reference.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        internetSpeedUtils?.stopSpeed()
        internetSpeedHandler?.removeCallbacksAndMessages(null)
        internetSpeedHandler = null
    }

    /**
     * The layout is inflated here, so the ids that show and hide look up exist; both animations
     * are loaded from assets at construction.
     */
    init {
        View.inflate(context, R.layout.widget_svg_video_loading, this)
        gravity = Gravity.CENTER
        AppImageUtil.self().loadAssetSVGA(context, findViewById<SVGAImageView>(R.id.svgIvLoading), "svg_loadding.svga")
        AppImageUtil.self().loadAssetSVGA(context, findViewById<SVGAImageView>(R.id.svgIvLoadingBg), "svg_loadding_lights_can.svga")
    }
}
