/*
 * Wraps an EpisodeInfo as an Episode menu entry with no image, titled by its episode number.
 */
package com.veldato.players.palyer.controller.view.controller.menus.listitems

import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.core.model.EpisodeInfo

data class EpisodeMenuItem(val episodeInfo:EpisodeInfo, override var isSelected: Boolean=false) :
    MenuItem {
    override val imageUrl: String? = null
    /**
     * A contentType of 2 prefixes 预, so episodeNum 5 reads 预5; any other contentType reads 5.
     */
    override val title: String = if(episodeInfo.contentType == 2){"预"+episodeInfo.episodeNum}else "${episodeInfo.episodeNum}"
    override val type: MenuType = MenuType.Episode
}
