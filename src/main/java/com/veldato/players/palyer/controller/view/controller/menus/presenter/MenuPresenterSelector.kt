/*
 * Picks a presenter for each menu item by its runtime type and creates a new presenter instance on
 * every call.
 */
package com.veldato.players.palyer.controller.view.controller.menus.presenter

import com.veldato.players.palyer.controller.view.controller.menus.listitems.MoreMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.SeriesMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ShortEpisodeMenuItem

import widget.BasePresenter
import widget.BasePresenterSelector

class MenuPresenterSelector: BasePresenterSelector() {

    override fun getPresenter(item: Any): BasePresenter {
        // Branches are checked in order. A MoreMenuItem gets EpisodeSkipPresenter only when
        // moreMenu equals 4, and every other item of any type falls back to TextContentPresenter.
        return when(item) {
            is ShortEpisodeMenuItem -> ShortEpisodePresenter()
            is SeriesMenuItem -> SeriesPresenter()
            // menu 4 is the intro/outro skip switch
            is MoreMenuItem -> if(item.moreMenu == 4) EpisodeSkipPresenter() else TextContentPresenter()
            else -> TextContentPresenter()
        }
    }
}
