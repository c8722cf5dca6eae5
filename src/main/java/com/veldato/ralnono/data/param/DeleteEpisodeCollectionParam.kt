package com.veldato.ralnono.data.param

//删除剧集收藏
data class DeleteEpisodeCollectionParam(val id: Long) : BaseParam()
