/*
 * Callback to switch video, where isNext true means the next one.
 */
package com.veldato.players.palyer.controller.view.controller.listener

//切换视频监听
interface OnSwitchUpDownVideo {

    fun onSwitch(isNext:Boolean)

}
