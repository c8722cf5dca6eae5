package com.veldato.ralnono.data.param

//剧集历史
data class EpisodeHistoryParam(val videoType: String, val currentPage: Int, val order: String, val pageSize: Int) : BaseParam()
