/*
 * One page of messages, with the current page, total pages and total rows.
 */
package com.veldato.ralnono.data.rsp

data class UserMessageRsp(
    val currentPage: Int,
    val result: List<RecommendMsgRsp>,
    val totalPages: Int,
    val totalRows: Int
)
