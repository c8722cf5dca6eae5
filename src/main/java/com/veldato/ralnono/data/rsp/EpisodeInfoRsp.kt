/*
 * Holds one response describing a series and its episodes as a single immutable record, combining
 * the episode list, VIP and same-series entries, ad resources, ranking and watch-history fields.
 */
package com.veldato.ralnono.data.rsp

import com.veldato.players.palyer.core.model.EpisodeHotInfo
import com.veldato.players.palyer.core.model.EpisodeInfo

/**
 * Only cornerUrl, both ad resources, score, shortTitle and the Mandarin and Cantonese episode
 * numbers may be null, so callers must handle those while every other field is always present.
 */
data class EpisodeInfoRsp(
    val actors: String,
    val area: String,
    val cornerUrl: String?,
    val episodeCn: String,
    val episodeInfoAdRes: EpisodeInfoAdRes?,
    val detailAdRes: EpisodeInfoAdRes?,
    val episodeInfos: List<EpisodeInfo>, //剧集列表
    val episodebean: EpisodeBean,
    val episodeNo: String,
    val episodeVipInfos: List<EpisodeVipInfo>,
    val sameSeriesInfos: List<EpisodeHotInfo>,
    val existNum: Int,  // 已更新到
    val label: String,
    val picV: String,
    val picH: String,
    val backgroundImage: String,
    val score: String?,
    val shortTitle: String?,  // 标题
    val isVip: Int,
    val totalNum: Int,  // 总集数
    val tryType: Int,  // 是否试看
    val copyId: Long,
    val year: Int,
    val isCollected: Int,  // 收藏
    val linkUrl: String,
    val hisEpisodeNum: Int,
    val hisDuration: Int,
    val showEpisodeNum: String,
    val producer: String,
    val rankingVo: RankingVo,
    val languageType: Int,  // 语言类型
    val mandarinEpisodeNo: String?,
    val cantoneseEpisodeNo: String?
)
