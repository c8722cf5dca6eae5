/*
 * Carries episode VIP details; only rcmdId is optional, and it defaults to -1 when omitted.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeVipInfo(
    val cornerUrl: String,
    val episodeCn: String,
    val existNum: Int,
    val linkUrl: String,
    val picV: String,
    val picH: String,
    val score: String,
    val totalNum: Int,
    val vip: Int,
    val rcmdId: Int = -1,
    val showEpisodeNum: String
)
