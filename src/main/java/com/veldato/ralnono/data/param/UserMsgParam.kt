/*
 * Requests one page of user messages of a given messageType, with page size and sort order.
 */
package com.veldato.ralnono.data.param

data class UserMsgParam(
    val currentPage: Int,
    val order: String,
    val pageSize: Int,
    val messageType: Int
) : BaseParam()
