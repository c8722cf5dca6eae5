/*
 * Holds one episode subject block: display styles, link URLs, a collection value and recommended
 * resources.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeSubjectRspItem(
    val bottomStyle: Int,
    val bottomUrl: String,
    val collection: Int,
    val collectionUrl: String,
    val detailStyle: Int,
    val recommendResList: List<RecommendRes>,
    val title: String,
    val titleUrl: String
)
