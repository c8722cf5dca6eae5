/*
 * Describes one selectable menu entry: its menu type, optional title and image URL, and selection
 * flag.
 */
package com.veldato.players.palyer.controller.view.controller.menus.base

import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType

interface MenuItem {
    val type: MenuType
    val title: String?
    val imageUrl: String?
    var isSelected: Boolean
}
