/*
 * One on/off choice of the EpisodeSkip menu, titled 开启 when enabled is true and 关闭 otherwise, with
 * no image and a mutable selection flag.
 */
package com.veldato.players.palyer.controller.view.controller.menus.listitems

import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType

data class EpisodeSkipMenuItem(
    val enabled: Boolean,
    override var isSelected: Boolean = false
) : MenuItem {
    override val imageUrl: Nothing? = null
    override val title: String = if(enabled)"开启" else "关闭"
    override val type: MenuType = MenuType.EpisodeSkip

}
