package com.veldato.ralnono.data.rsp

/**
 * Only id and putPosition are mutable. Every other field stays as parsed.
 */
data class Material(
    var id: Long,
    var putPosition: Int,
    val adId: Long, // 广告ID
    val duration: Int, // 时长
    val materialName: String, // 物料名
    val materialType: Int, // 素材类型
    val pageType: Int, // 跳转类型
    val pageUrl: String, // 跳转链接
    val seq: Int, // 显示顺序
    val url: String // 素材资源
)
