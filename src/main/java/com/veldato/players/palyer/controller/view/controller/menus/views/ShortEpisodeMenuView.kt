package com.veldato.players.palyer.controller.view.controller.menus.views

import android.content.Context
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseListMenusView
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ShortEpisodeMenuItem
import com.veldato.ui.tvlayout.getDp

/**
 * The short episodes with cover and title; the playing one is selected.
 */
class ShortEpisodeMenuView(context: Context) : BaseListMenusView<ShortEpisodeMenuItem>(context) {
    override val menuType = MenuType.ShortEpisode

    /**
     * One row of 154 dp items.
     */
    override var mContentHeight = getDp(154)

    init {
        initMenuContent()
        title.text = "选集"
    }
}
