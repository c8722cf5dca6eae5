/*
 * Shows trial-viewing overlays: a tip image while mState is 4 and a finish text while mState is 2,
 * both only when enabled. refreshViews recomputes size, margins, drawable and visibility from
 * isFullScreen, mIsEnable and mState. It runs after every enable, state, show, screen or new-video
 * change. A new video disables the module until setEnable is called again.
 */
package com.veldato.players.palyer.controller.view.controller.modules

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ResourceUtils
import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController
import com.veldato.players.palyer.controller.view.controller.base.BaseDefaultModule
import com.veldato.players.palyer.core.model.SdkInitModel
import com.veldato.ui.tvlayout.getDp

class TryWatchModule(
    override val controller: MddPlayerUIController,
    val ivTryWatchTip: ImageView,
    val tryWatchFinish: TextView
) : BaseDefaultModule(controller) {

    private var mIsEnable = false
    private var fullScreen = false

    private fun refreshViews() {
        val layoutParams = ivTryWatchTip.layoutParams as FrameLayout.LayoutParams
        // Full screen uses 598×202dp with 46dp top and end margins; otherwise 443×66dp with 20dp
        // top and 30dp end. This assumes FrameLayout parameters.
        layoutParams.width = if (isFullScreen) 598.getDp() else 443.getDp()
        layoutParams.height = if (isFullScreen) 202.getDp() else 66.getDp()
        layoutParams.topMargin = if (isFullScreen) 46.getDp() else 20.getDp()
        layoutParams.marginEnd = if (isFullScreen) 46.getDp() else 30.getDp()

        ivTryWatchTip.layoutParams = layoutParams

        ivTryWatchTip.setImageDrawable(
            ResourceUtils.getDrawable(
                if (isFullScreen) R.drawable.ic_video_try_watch else R.drawable.ic_video_try_watch_small
            )
        )

        // 提示
        ivTryWatchTip.visibility =
            if (mIsEnable && mState == 4) View.VISIBLE else View.GONE

        // 试看结束
        tryWatchFinish.visibility =
            if (mIsEnable && mState == 2) View.VISIBLE else View.GONE
    }

    fun getEnable(): Boolean {
        return mIsEnable
    }

    /**
     * Reads real visibility, so after hide() this is false even while enabled.
     */
    fun isShowTryWatchFinish(): Boolean {
        return mIsEnable && tryWatchFinish.visibility == View.VISIBLE
    }

    override fun hide() {
        super.hide()
        ivTryWatchTip.visibility = View.GONE
        tryWatchFinish.visibility = View.GONE
    }

    override var isFullScreen: Boolean
        get() = fullScreen
        set(value) {
            fullScreen = value
        }

    override fun onNewVideoInit(sdkInitModel: SdkInitModel) {
        super.onNewVideoInit(sdkInitModel)
        mIsEnable = false
        refreshViews()
    }

    fun setEnable(enable: Boolean) {
        mIsEnable = enable
        refreshViews()
    }


    override fun setState(state: Int) {
        // State 1 is dropped before super, so mState keeps its previous value and nothing
        // refreshes.
        if (state == 1) return
        super.setState(state)
        refreshViews()
    }

    override fun show() {
        super.show()
        refreshViews()
    }

    override fun switchScreen(isFullScreen: Boolean) {
        super.switchScreen(isFullScreen)
        refreshViews()
    }

    override fun release() {

    }

    /**
     * Never consumes keys.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return false
    }
}
