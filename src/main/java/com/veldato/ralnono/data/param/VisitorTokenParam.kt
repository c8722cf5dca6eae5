package com.veldato.ralnono.data.param

/**
 * 請求游客
 */
data class VisitorTokenParam(
    val brand: String,
    val deviceNo: String,
    var model: String,
    val versionId: String, //版本id
    val mac: String
) : BaseParam()
