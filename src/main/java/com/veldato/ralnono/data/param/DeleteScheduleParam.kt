package com.veldato.ralnono.data.param

//删除预约
data class DeleteScheduleParam(val accountId: String, val columnContentId: Long, val type: Int) : BaseParam()
