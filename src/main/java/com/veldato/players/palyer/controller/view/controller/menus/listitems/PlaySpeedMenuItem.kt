/*
 * Speed menu entries; the companion maps each value of a speeds array, in order, to one unselected
 * item, so an empty array yields an empty list.
 */
package com.veldato.players.palyer.controller.view.controller.menus.listitems

import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType

data class PlaySpeedMenuItem(val playSpeed:Float, override var isSelected: Boolean=false) : MenuItem {
    override val imageUrl: Nothing? = null
    /**
     * Uses the Float's own string form, so 1.5f gives 1.5x and 1f gives 1.0x.
     */
    override val title: String = "${playSpeed}x"
    override val type: MenuType = MenuType.PlaySpeed
    
    companion object {
        /**
         * 获取倍速菜单项列表
         * @param speeds 支持的倍速数组
         * @return 倍速菜单项列表
         */
        fun getPlaySpeedMenuItems(speeds: Array<Float>): List<PlaySpeedMenuItem> {
            return speeds.map { PlaySpeedMenuItem(it) }
        }
    }
}
