/*
 * Carries one similar-episode entry; unlike catalogue entries, its score is non-null and its
 * rcmdId is an Int.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeSimilarInfo(
    val cornerUrl: String,
    val episodeCn: String,
    val existNum: Int,
    val linkUrl: String,
    val picV: String,
    val picH: String,
    val score: String,
    val totalNum: Int,
    val vip: Int,
    val rcmdId: Int,
    val showEpisodeNum: String
)
