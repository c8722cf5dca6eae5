/*
 * Resolution menu entry: the caller's resolutionTitle becomes the title unchanged, no image is
 * set, and resolutionId is carried but not used for the title.
 */
package com.veldato.players.palyer.controller.view.controller.menus.listitems

import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType

data class ResolutionMenuItem(val resolutionId:Int,val  resolutionTitle:String, override var isSelected: Boolean=false) :
    MenuItem {
    override val imageUrl: String? = null
    override val title: String = resolutionTitle
    override val type: MenuType = MenuType.Resolution
}
