package com.veldato.ralnono.data.rsp

/**
 * 搜索结果
 */
data class SearchResultRsp(
    val catalogInfos: List<EpisodeListRsp.CatalogInfo>,
    val rcmdId: Int,
    val currentPage: Int,
    val totalPages: Int
)
