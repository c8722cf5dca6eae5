/*
 * Reservation outcome for one columnContentId; accountId may be null.
 */
package com.veldato.ralnono.data.rsp

data class ScheduleRsp(
    val accountId: String?,
    val columnContentId: Long,
    val reserveResult: Boolean,
    val type: Int
)
