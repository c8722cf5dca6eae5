/*
 * Response model with a begin and end time, display text and fields, and a nested list of
 * ProductInfo entries, each holding price and salePrice strings plus icon data.
 */
package com.veldato.ralnono.data.rsp

data class ProductInfoRsp(
    val beginTime: Long,
    val endTime: Long,
    val desc: String,
    val priority: Int,
    val style: Int,
    val url: String,
    val productName: String,
    val username: String,
    val productInfoResList: List<ProductInfo>
) {
    data class ProductInfo(
        val price: String,
        val productDesc: String,
        val productIcon: Int,
        val productIconUrl: String,
        val productName: String,
        val salePrice: String
    )
}
