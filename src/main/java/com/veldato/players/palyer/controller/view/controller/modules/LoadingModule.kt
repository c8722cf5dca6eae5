/*
 * Ties a loading animation view to the controller's module lifecycle. show, hide and release pass
 * straight through to the view, and onNewVideoInit resets it hidden with a new title.
 * dispatchKeyEvent consumes every D-pad direction on key down. switchScreen picks one of two text
 * sizes.
 */
package com.veldato.players.palyer.controller.view.controller.modules

import android.view.KeyEvent
import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController
import com.veldato.players.palyer.controller.view.controller.base.BaseDefaultModule
import com.veldato.players.palyer.core.model.SdkInitModel
import com.veldato.ui.widget.SvgVideoLoadingView

class LoadingModule(
    override val controller: MddPlayerUIController,
    val loadingView: SvgVideoLoadingView
) : BaseDefaultModule(controller) {

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // isShow is not checked, so a D-pad press reaching this module is consumed whether or not
        // the loading view is showing.
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || event.keyCode == KeyEvent.KEYCODE_DPAD_UP
                || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true
            }
        }
        return false
    }

    override fun hide() {
        super.hide()
        loadingView.hide()
    }

    override fun onNewVideoInit(sdkInitModel: SdkInitModel) {
        super.onNewVideoInit(sdkInitModel)
        loadingView.reset()
        loadingView.hide()
        // A non-blank shortTitle wins. Otherwise episodeNum 4 gives "<episodeCn> 第4集", and 0 or
        // below falls back to episode 1.
        val name = if (sdkInitModel.shortTitle.isNullOrBlank() == false) sdkInitModel.shortTitle
        else if (sdkInitModel.episodeNum > 0) "${sdkInitModel.episodeCn} 第${sdkInitModel.episodeNum}集"
        else "${sdkInitModel.episodeCn} 第1集"
        loadingView.setTitle(name)
    }

    override fun release() {
        loadingView.release()
    }

    override fun show() {
        super.show()
        loadingView.show()
    }

    override fun switchScreen(isFullScreen: Boolean) {
        super.switchScreen(isFullScreen)

        if (isFullScreen) loadingView.setTextSize(39f)
        else loadingView.setTextSize(26f)
    }
}
