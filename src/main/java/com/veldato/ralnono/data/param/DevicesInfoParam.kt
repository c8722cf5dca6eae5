package com.veldato.ralnono.data.param

//设备信息
data class DevicesInfoParam(
    val accountId: String,
    val androidId: String,
    val availMemory: Long,
    val hardWare: String,
    val brand: String,
    val macAdr: String?,
    val model: String,
    val totalMemory: Long,
    var cPUMaxFreqKHz: Int,//cpu 频率
    var numberOfCPUCores: Int//cpu核数
) : BaseParam()
