package com.veldato.ralnono.data.param

/**
 * 放映计划查询请求体
 */
data class ScheduleParam(
    val currentPage : Int,
    val pageSize : Int,
): BaseParam()
