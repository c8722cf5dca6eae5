/*
 * Describes one member-center VIP ad entry by its id, priority, remark, style fields and url.
 */
package com.veldato.ralnono.data.rsp

data class MemberCenterVipAdRsp(
    val id: Long,
    val priority: Int,
    val remark: String,
    val styleId: Int,
    val styleNum: Int,
    val url: String,
)
