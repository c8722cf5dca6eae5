/*
 * Wraps the single count of new messages for the user.
 */
package com.veldato.ralnono.data.rsp

data class UserNewMsgStatusRsp(
    val newMsgNum: Int
)
