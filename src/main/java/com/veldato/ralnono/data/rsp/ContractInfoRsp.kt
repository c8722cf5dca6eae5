/*
 * Wraps one page of contract records along with its paging counts.
 */
package com.veldato.ralnono.data.rsp

data class ContractInfoRsp(
    val currentPage: Int,
    val result: List<ContractInfo>,
    val totalPages: Int,
    val totalRows: Int
)
