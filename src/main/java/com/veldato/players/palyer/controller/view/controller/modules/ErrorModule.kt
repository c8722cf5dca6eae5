/*
 * Drives the player's error panel, which shows a title, a message, a loading bar and two buttons
 * that only appear in full screen. Lifecycle calls from the shared controller (show, hide,
 * switchScreen, onNewVideoInit) and setErrorInfo all end in refreshUi. refreshUi resets sizes,
 * margins, visibility and the reload label from isShow, isFullScreen and the stored errorCode.
 * Both buttons pass their clicks, together with the last code, to one listener. dispatchKeyEvent
 * keeps D-pad focus on those two buttons while the panel is shown full screen.
 */
package com.veldato.players.palyer.controller.view.controller.modules

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController
import com.veldato.players.palyer.controller.view.controller.base.BaseDefaultModule
import com.veldato.players.palyer.core.model.SdkInitModel
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.util.pxTextSize
import com.veldato.ui.util.setSYSTFont

/**
 * The views are supplied by the caller; this module only sizes them, fills in their text and
 * switches them on or off.
 */
class ErrorModule(
    override val controller: MddPlayerUIController,
    val errorContainer: LinearLayout,
    val titleTextView: TextView,
    val errorLoadingBar: View,
    val msgTextView: TextView,
    val reloadBtn: TextView,
    val reportBtn: TextView
) : BaseDefaultModule(controller) {

    /**
     * Code from the latest setErrorInfo call, or null when none was given. refreshUi uses it to
     * pick the reload label and the report visibility, and clicks hand it to the listener.
     */
    private var errorCode: Int? = null
    /**
     * Stays null until setOnErrorBtnClickListener is called, so clicks before then do nothing.
     */
    private var errorClickListener: MddPlayerUIController.OnErrorBtnClickListener? = null

    init {
        // Both buttons share one callback, and the listener tells them apart by the View it
        // receives.
        reloadBtn.setOnClickListener {
            errorClickListener?.onErrorBtnClick(it, errorCode)
        }
        reportBtn.setOnClickListener {
            errorClickListener?.onErrorBtnClick(it, errorCode)
        }
        titleTextView.setSYSTFont(controller.getContext())
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Keys are handled only on ACTION_DOWN while shown in full screen; otherwise the method
        // returns false and leaves the event unconsumed.
        if (event.action == KeyEvent.ACTION_DOWN && isShow && isFullScreen) {
            // 如果焦点都未选中，则选中重新加载按钮
            if (reloadBtn.hasFocus() == false && reportBtn.hasFocus() == false) {
                // Any key, not only a D-pad key, is consumed here just to place the first focus.
                reloadBtn.requestFocus()
                return true
            }

            // 焦点刚好是重新加载按钮
            if (reloadBtn.hasFocus()) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true // 消费事件，禁止焦点往上、下、左移动
                }

                // When the report button is hidden, RIGHT is not consumed and falls through to the
                // final false.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && reportBtn.visibility == View.VISIBLE) {
                    reportBtn.requestFocus()
                    return true
                }
            }

            // 焦点在上报按钮上
            if (reportBtn.hasFocus() == true) {
                // From the report button only LEFT moves focus; the other directions are swallowed
                // so focus stays on the pair.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true
                }

                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    reloadBtn.requestFocus()
                    return true
                }
            }
        }

        return false
    }

    override fun hide() {
        super.hide()
        // refreshUi runs after super.hide so it reads the state that hide left behind.
        refreshUi()
    }

    override fun onNewVideoInit(sdkInitModel: SdkInitModel) {
        super.onNewVideoInit(sdkInitModel)
        // Resets the labels for the new video and builds the title from episodeCn and episodeNum,
        // so episodeNum 3 gives "<episodeCn> 第3集". It then hides the panel.
        reloadBtn.text = "重新加载"
        msgTextView.text = "加载失败！请检查网络后重试～"
        val epCn = sdkInitModel.episodeCn
        val epSt = sdkInitModel.episodeNum
        titleTextView.text = "$epCn 第${epSt}集"
        hide()
    }

    override fun release() {

    }

    /**
     * 设置要显示的错误信息
     * @param msg 错误文案
     * @param code 错误码
     */
    fun setErrorInfo(msg: String?, code: Int?=null) {
        // A null msg falls back to the default text, and a code is added in brackets. For example,
        // msg null with code 500 gives the default text followed by [500].
        val showMsg = StringBuilder()
            .append(msg ?: "加载失败！请检查网络后重试～")
        if (code != null) showMsg.append("[${code}]")

        msgTextView.text = showMsg.toString()
        // The code is stored before refreshUi so the label and report visibility use it. This call
        // does not show the panel.
        errorCode = code

        refreshUi()
    }

    /**
     * 错误页按钮点击监听
     */
    fun setOnErrorBtnClickListener(listener: MddPlayerUIController.OnErrorBtnClickListener) {
        errorClickListener = listener
    }

    override fun show() {
        super.show()
        // Refresh runs after super.show() so isShow is already true. Focus goes to reload only
        // in full screen, where it is visible.
        refreshUi()

        if (isShow && isFullScreen) {
            reloadBtn.requestFocus()
        }
    }

    override fun switchScreen(isFullScreen: Boolean) {
        super.switchScreen(isFullScreen)
        // Posted to the container's message queue so the refresh and focus run after this switch
        // call returns. The isFullScreen used in the lambda is the parameter, while refreshUi
        // reads isFullScreen.
        errorContainer.post {
            refreshUi()

            if (isShow && isFullScreen) {
                reloadBtn.requestFocus()
            }
        }
    }

    /**
     * 刷新 ui
     */
    private fun refreshUi() {
        // Copied once so every branch below uses the same screen mode.
        val isFullScreen = this.isFullScreen

        titleTextView.pxTextSize = getDp(if (isFullScreen) 56 else 36)
        msgTextView.pxTextSize = getDp(if (isFullScreen) 32 else 20)

        (msgTextView.layoutParams as? LinearLayout.LayoutParams
            ?: run {
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams(msgTextView.layoutParams?.width ?: 0,
                        msgTextView.layoutParams?.height ?: 0))
            }).also {
            it.topMargin = if (isFullScreen) getDp(76) else getDp(48)

            msgTextView.layoutParams = it
        }

        (errorLoadingBar.layoutParams as? LinearLayout.LayoutParams
            ?: run {
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams(errorLoadingBar.layoutParams?.width ?: 0,
                        errorLoadingBar.layoutParams?.height ?: 0))
            }).also {
            it.width = if (isFullScreen) getDp(980) else getDp(430)
            it.height = if (isFullScreen) getDp(8) else getDp(6)

            errorLoadingBar.layoutParams = it
        }

        (reloadBtn.layoutParams as? LinearLayout.LayoutParams
            ?: run {
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams(reloadBtn.layoutParams?.width ?: 0,
                        reloadBtn.layoutParams?.height ?: 0))
            }).also {
            it.width = if (isFullScreen) getDp(250) else getDp(200)
            it.height = if (isFullScreen) getDp(74) else getDp(60)

            reloadBtn.layoutParams = it
        }

        (reportBtn.layoutParams as? LinearLayout.LayoutParams
            ?: run {
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams(reportBtn.layoutParams?.width ?: 0,
                        reportBtn.layoutParams?.height ?: 0))
            }).also {
            it.width = if (isFullScreen) getDp(250) else getDp(200)
            it.height = if (isFullScreen) getDp(74) else getDp(60)

            reportBtn.layoutParams = it
        }

        // 加载失败 ui 的显隐
        errorContainer.visibility = if (isShow) View.VISIBLE else View.GONE
        // 错误码为 20010 或 20012 时隐藏上报按钮，并把重新加载改为 “开通会员”
        reloadBtn.visibility = if (isShow && isFullScreen) View.VISIBLE else View.GONE
        reportBtn.visibility = if (isShow && errorCode != 20010 && errorCode != 20012 && isFullScreen) View.VISIBLE else View.GONE

        // Recomputed on every refresh, so the label goes back to the default whenever errorCode is
        // null or any other value.
        var reloadText = "重新加载"
        if (errorCode == 20010 || errorCode == 20012) {
            reloadText = "开通会员"
        }
        reloadBtn.text = reloadText
    }
}
