package com.veldato.ralnono.data.param

/**
 * 商品详情
 *
 * 参数说明
 * id 商品id
 **/
data class ProductBaseInfoParam(
    val id: Long
) : BaseParam()
