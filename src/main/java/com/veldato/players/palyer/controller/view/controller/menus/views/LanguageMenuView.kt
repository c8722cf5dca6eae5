package com.veldato.players.palyer.controller.view.controller.menus.views

import android.content.Context
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseListMenusView
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.LanguageMenuItem
import com.veldato.ui.tvlayout.getDp

/**
 * The languages of the episode (Mandarin, Cantonese); the playing one is selected.
 */
class LanguageMenuView(context: Context) : BaseListMenusView<LanguageMenuItem>(context) {
    override val menuType = MenuType.Language

    /**
     * One row of 80 dp items.
     */
    override var mContentHeight = getDp(80)

    init {
        initMenuContent()
        title.text = "语言"
    }
}
