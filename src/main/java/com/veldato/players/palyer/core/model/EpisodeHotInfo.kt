/*
 * Immutable record for one title: episode numbering and counts, vertical and horizontal pictures,
 * score, VIP flag, link and per-video base entries.
 */
package com.veldato.players.palyer.core.model

data class EpisodeHotInfo(
    val episodeNo: String,
    val cornerUrl: String,
    val episodeCn: String,
    val existNum: Int,
    val linkUrl: String,
    val picV: String,
    val picH: String,
    val score: String,
    val totalNum: Int,
    val rcmdId: Int,
    val vip: Int,
    val showEpisodeNum: String,
    val videoBaseList: List<EpisodeHotInfoBaseList>,
)
