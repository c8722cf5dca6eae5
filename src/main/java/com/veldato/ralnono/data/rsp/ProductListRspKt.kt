/*
 * Extension helpers that find a Reward by userRewardCode, either inside a single Product or across
 * every group of a ProductListRsp.
 */
package com.veldato.ralnono.data.rsp

/**
 * 当[Product.id] == [productId]时,
 * 在[Product.rewardList]里面根据[Reward.userRewardCode]和[userRewardCode]对比,
 * 找到对应的[Reward]
 * */
fun Product.findRewardByIdAndUserRewardCode(productId: Long, userRewardCode: String): com.veldato.ralnono.data.rsp.Reward? {
    // An id mismatch returns null before rewardList is read.
    if (this.id != productId) return null
    // A null rewardList or no matching code also yields null.
    return this.rewardList?.find {
        it.userRewardCode == userRewardCode
    }
}

/**
 * 遍历所有[Product.id] == [productExtId]的[Product],
 * 返回第一个[Reward.userRewardCode]与[userRewardCode]相同的[Reward]
 * */
fun ProductListRsp.findRewardByProductExtIdAndUserRewardCode(
    productExtId: Long,
    userRewardCode: String
): Reward? {
    var foundReward: Reward? = null
    run outerLoop@ {
        this.forEach { productListRspItem ->
            productListRspItem.productList?.forEach { product ->
                if (product.id == productExtId) {
                    foundReward =
                        product.rewardList?.find { reward -> reward.userRewardCode == userRewardCode }
                    // The labelled return leaves all nested forEach loops at the first match, so
                    // later products with the same id are not searched.
                    if (foundReward != null) return@outerLoop
                }
            }
        }
    }



    return foundReward
}
