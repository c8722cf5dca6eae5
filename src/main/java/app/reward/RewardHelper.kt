/*
 * Chooses which reward of each product is selected by setting isCheck flags on the rewards in
 * place. applyRewardCode walks every tab and product, and resolveReward picks one reward per
 * product. When no tab is given, resolveReward finds the owning tab through
 * findTabItemByProductId.
 */
package app.reward

import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRspItem
import com.veldato.ralnono.data.rsp.Reward

object RewardHelper {

    fun applyRewardCode(productListRsp: MutableList<ProductListRspItem>?, externalUserRewardCode: String?) {
        productListRsp?.forEach{ item ->
            val mostBenefitReward = item.mostBenefitReward
            val productList = item.productList
            productList?.forEach {
                resolveReward(it, externalUserRewardCode = externalUserRewardCode, mostBenefitReward = mostBenefitReward, tabItem = item)
            }
        }
    }


    fun findTabItemByProductId(
        productListRsp: List<ProductListRspItem>?,
        productId: Long?,
    ): ProductListRspItem? {
        productListRsp ?: return null
        productId ?: return null
        // Returns the first tab whose product list holds a product with this id, or null when none
        // does.
        return productListRsp.firstOrNull { it.productList?.any { product -> product.id == productId } == true }
    }


    /**
     * 纯计算：解析权益并更新选中状态（不触发 UI 刷新）。
     */
    fun  resolveReward(
        product: Product?,
        externalUserRewardCode: String? = null,
        mostBenefitReward: Reward? = null,
        productListRsp: List<ProductListRspItem>? = null,
        tabItem: ProductListRspItem? = null,
    ): Reward? {
        product ?: return null
        val rewardList = product.rewardList
        if (rewardList.isNullOrEmpty()) return null

        // 已有 isCheck 的直接返回
        rewardList.firstOrNull { it.isCheck }?.let {
            return it
        }

        val resolvedTabItem = tabItem ?: findTabItemByProductId(productListRsp, product.id)
        val mostBenefit = mostBenefitReward ?: resolvedTabItem?.mostBenefitReward

        // Order is the non-empty external code, then the tab's most-benefit code, then the first
        // reward. For example, with rewards A, B, C, external code Z and most-benefit code C, C is
        // chosen.
        val matchedReward = externalUserRewardCode?.takeIf { it.isNotEmpty() }?.let { code ->
            rewardList.firstOrNull { it.userRewardCode == code }
        } ?: mostBenefit?.userRewardCode?.takeIf { it.isNotEmpty() }?.let { code ->
            rewardList.firstOrNull { it.userRewardCode == code }
        } ?: rewardList.first()

        // Compared by identity, so only the matched instance ends up checked.
        rewardList.forEach { it.isCheck = it === matchedReward }
        return matchedReward
    }
}
