/*
 * Models one page of episode entries along with paging counters, and each entry derives display
 * flags from its raw score and vip fields.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeListRsp(
    val catalogInfos: List<CatalogInfo>,
    val currentPage: Int,
    val totalPages: Int,
    val rcmdId: String = "-1"
) {
    data class CatalogInfo(
        val cornerUrl: String,
        val episodeCn: String,
        val episodeNo: String,
        val existNum: Int,
        val picV: String,
        val score: String?,
        val totalNum: Int,
        val vip: Int,
        val year: Int,
        val episodeNumStr: String,
        val linkUrl: String,
        val actors: String,
        val showEpisodeNum: String
    ) {
        /**
         * A null, empty or "0" score all count as no score, while "7.9" gives false.
         */
        val isHideScore: Boolean
            get() = score.isNullOrEmpty() || score == "0"

        val isVip: Boolean
            get() = vip == 1
    }
}
