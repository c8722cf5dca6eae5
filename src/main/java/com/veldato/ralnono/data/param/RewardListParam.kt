/*
 * Three required integers, status, page and pageSize, with no range checks here.
 */
package com.veldato.ralnono.data.param

data class RewardListParam(
    val status: Int,
    val page: Int,
    val pageSize: Int
) : BaseParam()
