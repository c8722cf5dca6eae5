package com.veldato.ralnono.data.param

/**
 * 获取消息请求
 * @param triggerIdList 消息类型集合
 * @param versionId 版本ID
 */
data class FetchMsgParam(
    val triggerIdList: List<Long>,
    val versionId: String = "1.8.00.02"
): BaseParam()
