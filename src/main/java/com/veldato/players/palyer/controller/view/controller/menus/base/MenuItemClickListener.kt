/*
 * Callback for a menu item click, receiving the view, the item and its position.
 */
package com.veldato.players.palyer.controller.view.controller.menus.base

import android.view.View

interface MenuItemClickListener {
    fun onMenuItemClick(view: View, menuItem: MenuItem, position: Int)
}
