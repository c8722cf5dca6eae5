/*
 * Models a page of collected episodes, with paging counts and each episode's display fields.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeCollectionRsp(
  val currentPage: Int,
  val totalPages: Int,
  val totalRows: Int,
  val result: List<EpisodeCollectResult>,
) {
  data class EpisodeCollectResult(
    val copyId: Long,
    val episodeCn: String,
    val episodeNo: String,
    val existNum: Int,
    val id: Long,
    val picV: String,
    val picH: String,
    val score: String,
    val totalNum: String,
    val linkUrl: String,
    val showEpisodeNum: String,
    val cornerUrl: String,
    val videoType: String,
  ) {
    /**
     * True for an empty score or exactly "0"; values like "0.0" or " 0" still show.
     */
    fun isHideScore(): Boolean {
      return score.isEmpty() || score == "0"
    }
  }
}
