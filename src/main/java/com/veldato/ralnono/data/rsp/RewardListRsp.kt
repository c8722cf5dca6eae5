/*
 * One page of reward results with current page, total pages and total rows.
 */
package com.veldato.ralnono.data.rsp

data class RewardListRsp(
    val currentPage: Int,
    val result: List<RewardResult>,
    val totalPages: Int,
    val totalRows: Int
)
