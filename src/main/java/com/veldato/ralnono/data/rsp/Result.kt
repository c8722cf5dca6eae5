/*
 * Holds one message record with title, content, id and creation time.
 */
package com.veldato.ralnono.data.rsp

data class Result(
    val createTime: Long,
    val id: Long,
    val msgContent: String,
    val msgTitle: String,
)
