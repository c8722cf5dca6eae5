/*
 * Connects a player menu view to the controller's module lifecycle. show, hide, release, the
 * episode number and the menu listener pass straight through to the view. Leaving full screen
 * hides the menu. On key down, UP on the first item, when canSwitch(true) also holds, asks the
 * controller to animate the menus closed and consumes the key.
 */
package com.veldato.players.palyer.controller.view.controller.modules

import android.view.KeyEvent
import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController
import com.veldato.players.palyer.controller.view.controller.base.BaseDefaultModule
import com.veldato.players.palyer.controller.view.controller.listener.MenuListener
import com.veldato.players.palyer.controller.view.controller.menus.PlayerMenusView
import com.veldato.players.palyer.core.model.SdkInitModel

class MenusModule(
    override val controller: MddPlayerUIController,
    val menus: PlayerMenusView
) : BaseDefaultModule(controller) {

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // 焦点在第一项时按 上 键
            if (menus.currentFocusedIndex == 0 && menus.canSwitch(true)) {
                // 隐藏菜单
                controller.animShowMenus(false)
                return true
            }
        }
        // Every other key, including UP when either check fails, is left unconsumed.
        return false
    }

    override fun hide() {
        super.hide()
        menus.hide()
    }

    override fun onNewVideoInit(sdkInitModel: SdkInitModel) {
        super.onNewVideoInit(sdkInitModel)
        val epSt = sdkInitModel.episodeNum
        menus.setCurrentEpisodeNum(epSt)
    }

    override fun release() {
        menus.release()
    }

    override fun show() {
        super.show()
        menus.show()
    }

    override fun switchScreen(isFullScreen: Boolean) {
        super.switchScreen(isFullScreen)
        // Only the windowed case acts here, so entering full screen does not reopen the menu.
        if (!isFullScreen) hide()
    }

    fun setMenuListener(listener: MenuListener) {
        menus.setMenuListener(listener)
    }

    override fun setState(state: Int) {
        super.setState(state)
    }
}
