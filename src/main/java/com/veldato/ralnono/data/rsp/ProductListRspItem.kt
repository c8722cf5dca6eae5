/*
 * One titled product group; productList and mostBenefitReward may be null.
 */
package com.veldato.ralnono.data.rsp

data class ProductListRspItem(
    val id: Long,
    val mostBenefitReward: Reward?,
    val name: String,
    val productList: List<Product>?,
    val seq: Int,
    val subTitle: String,
    val title: String
)
