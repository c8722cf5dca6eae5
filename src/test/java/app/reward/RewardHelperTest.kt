package app.reward

import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRspItem
import com.veldato.ralnono.data.rsp.Reward
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The member center's reward choice for a product: a checked one stays, else the given code, else the tab's best, else the first. */
class RewardHelperTest {

    private fun reward(code: String, productId: Long = 11) =
        Reward("", "", "500", 0, "", productId, null, code, 0, 1, code, code, 0, null, 0)

    private fun product(id: Long, rewards: List<Reward>?) =
        Product(null, 3000, 31, null, "", id, null, null, null, 1, 0, "p$id", rewards, 2500, 2500, 1, 0, null)

    private fun checked(p: Product) = p.rewardList!!.filter { it.isCheck }.map { it.userRewardCode }

    @Test
    fun rewardIsChosenByCodeThenTabBestThenFirst() {
        val a = product(11, listOf(reward("A"), reward("B"), reward("C")))
        val b = product(12, listOf(reward("A", 12), reward("B", 12)))
        val c = product(13, listOf(reward("A", 13), reward("B", 13)))
        val tab = ProductListRspItem(1, reward("B"), "会员", listOf(a, b, c), 1, "", "")

        // the given code wins over the tab's best
        assertEquals("C", RewardHelper.resolveReward(a, "C", productListRsp = listOf(tab))?.userRewardCode)
        assertEquals(listOf("C"), checked(a))
        // a checked reward stays checked whatever code is given later
        assertEquals("C", RewardHelper.resolveReward(a, "A", productListRsp = listOf(tab))?.userRewardCode)
        // an unknown code falls to the tab's best reward, found through the product's tab
        assertEquals("B", RewardHelper.resolveReward(b, "X", productListRsp = listOf(tab))?.userRewardCode)
        assertEquals(listOf("B"), checked(b))
        // no code and no best: the first reward
        assertEquals("A", RewardHelper.resolveReward(c)?.userRewardCode)
        assertEquals(listOf("A"), checked(c))
        // no rewards: none
        assertNull(RewardHelper.resolveReward(product(14, emptyList())))
    }

    @Test
    fun applyRewardCodeLeavesOneCheckedRewardPerProduct() {
        val a = product(11, listOf(reward("A"), reward("B")))
        val b = product(12, listOf(reward("A", 12), reward("C", 12)))
        val tab = ProductListRspItem(1, reward("C", 12), "会员", listOf(a, b), 1, "", "")
        RewardHelper.applyRewardCode(mutableListOf(tab), "B")
        assertEquals(listOf("B"), checked(a))
        assertEquals(listOf("C"), checked(b))
    }
}
