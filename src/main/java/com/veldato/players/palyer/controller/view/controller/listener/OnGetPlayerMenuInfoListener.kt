/*
 * Source the player menus query for their items: resolutions, episodes, short episodes, speeds,
 * languages and series, each as a nullable list, plus whether the current video is collected.
 * ProxyOnGetPlayerMenuInfoListener forwards all of these calls to a wrapped instance.
 */
package com.veldato.players.palyer.controller.view.controller.listener

import com.veldato.players.palyer.controller.view.controller.menus.listitems.EpisodeMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.LanguageMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.PlaySpeedMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ResolutionMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.SeriesMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ShortEpisodeMenuItem

/**
 * 用于获取倍速，清晰度，集，等Item
 */
interface OnGetPlayerMenuInfoListener {
    fun onGetResolutions(): List<ResolutionMenuItem>?
    fun onGetEpisodes(): List<EpisodeMenuItem>?
    fun onGetShortEpisode(): List<ShortEpisodeMenuItem>?
    fun onGetSpeeds(): List<PlaySpeedMenuItem>?
    fun onGetLanguages(): List<LanguageMenuItem>?
    fun onGetCollected(): Boolean
    /**
     * Null and empty are separate results, so callers must handle both.
     */
    fun onGetSeries():List<SeriesMenuItem>?

}
