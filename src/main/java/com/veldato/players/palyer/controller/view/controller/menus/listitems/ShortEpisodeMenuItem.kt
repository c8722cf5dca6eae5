/*
 * Adapts an EpisodeInfo into a ShortEpisode menu entry whose title and image are read once at
 * construction. isSelected is declared in the body, so data-class equality and copy ignore it.
 */
package com.veldato.players.palyer.controller.view.controller.menus.listitems

import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.core.model.EpisodeInfo

data class ShortEpisodeMenuItem(val episodeInfo: EpisodeInfo) : MenuItem {

    override var isSelected: Boolean = false
    override val title: String? = episodeInfo.shortTitle
    /**
     * A blank or null picH falls back to picV, and to an empty string when picV is null.
     */
    override val imageUrl: String = episodeInfo.picH.takeIf { it.isNullOrBlank().not() } ?: episodeInfo.picV.orEmpty()
    override val type: MenuType = MenuType.ShortEpisode

}
