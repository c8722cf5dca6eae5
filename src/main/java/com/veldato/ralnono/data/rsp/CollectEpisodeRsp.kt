package com.veldato.ralnono.data.rsp

/**
 * 影视收藏状态返回
 */
data class CollectEpisodeRsp(
    val collectionType: Int
)
