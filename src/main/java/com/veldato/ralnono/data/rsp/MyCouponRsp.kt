/*
 * Holds one page of a paged coupon list, where each item carries timing, display and reward
 * fields. Flag integers are turned into booleans by the item's helpers, and rewardType is checked
 * against the RewardType enum values. RelationProduct is Serializable, unlike the other types
 * here.
 */
package com.veldato.ralnono.data.rsp

import java.io.Serializable

data class MyCouponRsp(
    val currentPage: Int,
    val totalPages: Int,
    val totalRows: Int,
    val result: List<MyCouponRspItem>
) {
    data class MyCouponRspItem(
        /**
         * 生效时间
         */
        val beginTime: Long,

        /**
         * 跳转地址
         */
        val directUrl: String,

        /**
         * 奖励有效时间
         */
        val effectTime: Long,

        /**
         * 优惠券过期时间
         */
        val endTime: Long,

        val userRewardCode: String,

        /**
         * 优惠券描述
         */
        val rewardDesc: String?,

        /**
         * 优惠券图片
         */
        val rewardImage: String,

        /**
         * 优惠券名字
         */
        val rewardName: String,

        /**
         * 是否倒计时(0=不显示，1=显示)
         */
        val showEndTime: Int,

        val showExpire: Int,

        val rewardId: String?,

        val type: Int?,

        val prizeType: Int?,

        val rewardType: Int,

        val productList: List<RelationProduct>?
    ) {
        /**
         * True only when rewardType equals 2, the MEMBERSHIP_CARD value; a rewardType of 1 or any
         * other number gives false.
         */
        val isMemberCar: Boolean
            get() = rewardType == RewardType.MEMBERSHIP_CARD.value

        fun showCountDown(): Boolean {
            return showEndTime == 1
        }

        /**
         * As in showCountDown, only the exact value 1 counts; 0 or any other number returns false.
         */
        fun showExpire(): Boolean {
            return showExpire == 1
        }
    }

    data class RelationProduct(
        val id: Long,
        val productName: String?
    ) : Serializable

    enum class RewardType(val value: Int) {
        /**
         * 普通优惠券
         */
        COUPON(1),

        /**
         * 次卡
         */
        MEMBERSHIP_CARD(2);
    }
}
