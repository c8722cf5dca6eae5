/*
 * Holds status and paging values, with reward types defaulting to 1 and 2.
 */
package com.veldato.ralnono.data.param

data class MyCouponParam(val status: Int, val page: Int, val pageSize: Int, val rewardTypes: List<Int> = listOf(1, 2)) : BaseParam()
