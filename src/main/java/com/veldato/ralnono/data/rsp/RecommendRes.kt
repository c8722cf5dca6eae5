/*
 * Holds the display fields of one recommended item. It is not Parcelable, and @Keep keeps its
 * class and field names through code shrinking.
 */
package com.veldato.ralnono.data.rsp

import androidx.annotation.Keep

@Keep
data class RecommendRes(
    val contentUrl:String,
    val episodeNum:Int, //全集
    val episodeNo:String,
    val iconShow:Int,
    val linkUrl:String,
    val orderNum:Int,
    val picH:String,
    val recommendMarkUrl:String,
    val score:String, // 热度值
    val shortTitle:String,
    val showEpisodeNum:String,
    val style:Int,
    val title:String,
    val titleUrl:String,
    val isVip: Int
)
