/*
 * Ranking entry model with episode text, picture strings, play and link URLs, and rankingId.
 */
package com.veldato.ralnono.data.rsp

data class RankContentListRsp(
    val episodeCn: String,
    val picV: String,
    val picH: String,
    val episodeNo: String,
    val playUrl: String,
    val shortTitle: String,
    val linkUrl: String,
    val rankingId: Long
)
