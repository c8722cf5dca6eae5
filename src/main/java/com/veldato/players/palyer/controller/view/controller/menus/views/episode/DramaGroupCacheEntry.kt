package com.veldato.players.palyer.controller.view.controller.menus.views.episode

import com.veldato.players.palyer.core.model.EpisodeBean

/**
 * 分集分组缓存条目：携带 drama 标识 + 分组结果 + 分页信息
 */
data class DramaGroupCacheEntry(
    val dramaKey: String,
    val groupBeans: List<EpisodeBean>,
    val totalItems: Int,
    val totalPages: Int
)
