/*
 * Device fields plus an optional userRewardCode; model can be reassigned, and syncQuery defaults
 * to 0.
 */
package com.veldato.ralnono.data.param

data class ProductListParam(
    val brand: String,
    val deviceNo: String,
    var model: String,
    val versionId: String,
    val mac: String,
    val userRewardCode: String?,
    val syncQuery: Int = 0,
) : BaseParam()
