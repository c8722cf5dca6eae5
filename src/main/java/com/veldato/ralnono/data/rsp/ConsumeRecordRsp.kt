/*
 * One page of consume records, with paging counts for loading further pages.
 */
package com.veldato.ralnono.data.rsp

data class ConsumeRecordRsp(
    val currentPage: Int,
    val result: List<ConsumeRecord>,
    val totalPages: Int,
    val totalRows: Int
)
