/*
 * Groups episodeNo, videoId, accountId, copyId and duration; videoType defaults to TV_PLAY when
 * omitted.
 */
package com.veldato.ralnono.data.param

data class UploadDurationParam(
    val episodeNo: String,
    val videoId: String,
    val accountId: String,
    val copyId: Long,
    val duration: Int,
    val videoType:String="TV_PLAY"

) : BaseParam()
