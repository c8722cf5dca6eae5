/*
 * Orders rewards by type in descending order, so a type 2 reward sorts ahead of a type 1 reward.
 */
package com.veldato.ralnono.base

import com.veldato.ralnono.data.rsp.ReceiveReward

/**
 * 奖励比较器
 * 用于按奖励类型降序排序
 */
internal class ReceiveRewardComparator<T> : Comparator<T> where T : ReceiveReward {
    override fun compare(oa: T, ob: T): Int {
        return compareValues(ob.type, oa.type)
    }
}
