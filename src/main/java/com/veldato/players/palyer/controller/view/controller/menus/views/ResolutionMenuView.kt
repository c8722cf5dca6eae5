package com.veldato.players.palyer.controller.view.controller.menus.views

import android.content.Context
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseListMenusView
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ResolutionMenuItem
import com.veldato.ui.tvlayout.getDp

/**
 * The bit streams (clarity) of the episode; the playing one is selected.
 */
class ResolutionMenuView(context: Context) : BaseListMenusView<ResolutionMenuItem>(context) {
    override val menuType = MenuType.Resolution

    /**
     * One row of 80 dp items.
     */
    override var mContentHeight = getDp(80)

    init {
        initMenuContent()
        title.text = "清晰度"
    }
}
