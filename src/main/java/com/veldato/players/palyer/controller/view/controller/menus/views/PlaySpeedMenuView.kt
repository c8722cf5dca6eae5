/*
 * Menu panel of play speed items. It sets its menu type and a content height of one 80 dp row,
 * then builds the list content and sets its title.
 */
package com.veldato.players.palyer.controller.view.controller.menus.views

import android.content.Context
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseListMenusView
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.PlaySpeedMenuItem
import com.veldato.ui.tvlayout.getDp

/**
 * The play speeds; the current one is selected.
 */
class PlaySpeedMenuView(context: Context) : BaseListMenusView<PlaySpeedMenuItem>(context) {
    override val menuType = MenuType.PlaySpeed

    /**
     * One row of 80 dp items.
     */
    override var mContentHeight = getDp(80)

    /**
     * Property initializers and init blocks run in source order, so mContentHeight is already set
     * here.
     */
    init {
        initMenuContent()
        title.text = "倍速"
    }
}
