/*
 * Pairs productId with device fields; only model can be reassigned after construction.
 */
package com.veldato.ralnono.data.param

data class ProductRewardListParam(
    val productId: Long,
    val brand: String,
    val deviceNo: String,
    var model: String,
    val versionId: String,
    val mac: String
) : BaseParam()
