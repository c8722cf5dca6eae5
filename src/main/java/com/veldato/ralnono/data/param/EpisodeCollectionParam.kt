package com.veldato.ralnono.data.param

//剧集收藏
data class EpisodeCollectionParam(val videoType: String = "", val currentPage: Int = 0, val pageSize: Int = 0, val order: String = "", val episodeNoList: List<String> = emptyList()) : BaseParam()
