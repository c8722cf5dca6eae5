/*
 * One page of schedule entries, with the current page number and total page count.
 */
package com.veldato.ralnono.data.rsp

data class ScheduleListRsp(
    val currentPage: Int,
    val totalPages: Int,
    val result: List<ScheduleResult>
)
