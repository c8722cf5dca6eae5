package com.veldato.players.palyer.controller.view.controller.menus.views

import android.content.Context
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseListMenusView
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.MoreMenuItem
import com.veldato.ui.tvlayout.getDp

/**
 * Home, collect or uncollect, feedback and the intro/outro skip switch.
 */
class MoreMenuView(context: Context) : BaseListMenusView<MoreMenuItem>(context) {
    override val menuType = MenuType.More

    /**
     * One row of 80 dp items.
     */
    override var mContentHeight = getDp(80)

    init {
        initMenuContent()
        title.text = "更多"
    }
}
