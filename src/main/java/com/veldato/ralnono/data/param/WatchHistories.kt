/*
 * Holds one watch-history entry; data class supplies equals, hashCode and copy.
 */
package com.veldato.ralnono.data.param

data class WatchHistories(
    var episodeNo: String,
    val copyId: Long,
    var contentType: Int,
    var episodeNum: Int,
    var hisDuration: Int,
    var lastUpdateTime: Long,
    var videoType: String
)
