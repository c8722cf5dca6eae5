/*
 * Response carrying only a product's name, auto-pay text, price and price type.
 */
package com.veldato.ralnono.data.rsp

data class ProductBaseInfoRsp(
    val productName: String,
    val autoPayDesc: String?,
    val salePrice: Int,
    val priceType: Int
)
