package com.veldato.ralnono.data.param

//删除历史剧集
data class DeleteEpisodeHistoryParam(val id: Long) : BaseParam()
