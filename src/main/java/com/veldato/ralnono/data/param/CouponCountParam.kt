/*
 * Request filter for counting coupons, made of a list of reward type codes and one status code.
 * The companion constants name the code values 0, 1 and 2.
 */
package com.veldato.ralnono.data.param

data class CouponCountParam(val rewardTypes: List<Int>, val status: Int) : BaseParam() {

    companion object {

        /**
         * 0：未使用
         */
        const val UNUSED = 0

        /**
         * 1：包含优惠卷
         */
        const val COUPON = 1

        /**
         * 2：包含会员卡
         */
        const val MEMBER_CARD = 2
    }
}
