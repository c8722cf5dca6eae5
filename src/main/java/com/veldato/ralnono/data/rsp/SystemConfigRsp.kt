/*
 * Wraps a list of key, value and remark configuration entries.
 */
package com.veldato.ralnono.data.rsp

data class SystemConfigRsp(
    val sysConfigItemList: List<SysConfigItem>
)
