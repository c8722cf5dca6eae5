/*
 * Groups EpisodeListRsp.CatalogInfo entries with a SearchAdRes and an rcmdId string.
 */
package com.veldato.ralnono.data.rsp

data class SearchHomeRsp(
    val catalogInfoResList: List<EpisodeListRsp.CatalogInfo>,
    val searchAdRes: SearchAdRes,
    val rcmdId: String
)
