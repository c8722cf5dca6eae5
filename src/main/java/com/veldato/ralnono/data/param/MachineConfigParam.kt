package com.veldato.ralnono.data.param

/**
 * All fields are non-null Strings, so absent values must be passed as empty strings.
 */
data class MachineConfigParam(
    val accountId: String, //账号ID
    val androidID: String, //唯一设备ID
    val macAdr: String, //MAC地址
    val model: String, //设备型号
    val vendor: String, //品牌
    val eventSource: String, //来源
) : BaseParam()
