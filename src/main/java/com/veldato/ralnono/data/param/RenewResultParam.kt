package com.veldato.ralnono.data.param

/**
 * 续期结果查询入参
 */
data class RenewResultParam(

    /**
     * 续期申请id信息列表
     */
    val preOrderIdList: List<String>

) : BaseParam()
