/*
 * Menu panel of series items, with content one 292 dp row high; init builds the list content and
 * then sets its title.
 */
package com.veldato.players.palyer.controller.view.controller.menus.views

import android.content.Context
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseListMenusView
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.SeriesMenuItem
import com.veldato.ui.tvlayout.getDp

/**
 * Other series to switch to, as posters.
 */
class SeriesMenuView(context: Context) : BaseListMenusView<SeriesMenuItem>(context) {
    override val menuType = MenuType.Series

    /**
     * One row of 292 dp items.
     */
    override var mContentHeight = getDp(292)

    /**
     * mContentHeight is set above, before this block runs.
     */
    init {
        initMenuContent()
        title.text = "选剧"
    }
}
