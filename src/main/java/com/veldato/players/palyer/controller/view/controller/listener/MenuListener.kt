package com.veldato.players.palyer.controller.view.controller.listener

import android.view.View
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType

/**
 * 菜单监听
 */
interface MenuListener {


    /**
     * 点击菜单项
     */
    fun onMenuItemClick(view: View, menuItem: MenuItem, position: Int)


    /**
     * 切换菜单
     */
    fun onMenuTabSelected(menuType: MenuType, data: Any?)

}
