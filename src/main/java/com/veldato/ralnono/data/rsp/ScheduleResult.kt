/*
 * Immutable schedule entry with picture URLs, score and episode counts, plus two display helpers.
 */
package com.veldato.ralnono.data.rsp

data class ScheduleResult(
    val markUrl: String,
    val episodeCn: String,
    val existNum: Int,
    val linkUrl: String,
    val picV: String,
    val picH: String,
    val score: String,
    val totalNum: Int,
    val episodeNum: Int,
    val showEpisodeNum: String,
    val columnContentId: Long,
){
    /**
     * Prefers picH and falls back to picV when picH is empty.
     */
    fun getDisplayPic(): String {
        return if(picH.isNullOrEmpty()){
            picV
        }else{
            picH
        }
    }

    fun isHideScore(): Boolean{
        // Hides the score when it is empty or exactly the string "0".
        return score.isNullOrEmpty() || "0".equals(score)
    }
}
