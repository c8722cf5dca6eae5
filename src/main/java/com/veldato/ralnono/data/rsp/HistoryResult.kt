/*
 * Describes one watch-history entry with its durations and progress, and picks a fallback picture
 * when one orientation's URL is empty.
 */
package com.veldato.ralnono.data.rsp

data class HistoryResult(
    val contentType: Int,
    val copyId: Long,
    val cornerUrl: String,
    val episodeCn: String,
    var episodeNo: String,
    var episodeNum: Int,
    val existNum: Int,
    var hisDuration: Int,
    val id: Long,
    val picV: String,
    val picH: String,
    val score: String,
    var totalDuration: Int,
    val totalNum: Int,
    var watchProgress: Float,
    val linkUrl:String?,
    val showEpisodeNum: String,
    val videoType:String,
) {
    /**
     * Uses picV only when picH is empty; if both are empty, an empty string is returned.
     */
    fun getDisplayHPic(): String {
            return if (picH.isEmpty()) picV else picH
    }

    /**
     * Same as getDisplayHPic with the preference reversed.
     */
    fun getDisplayVPic(): String {
        return if (picV.isEmpty()) picH else picV
    }
}
