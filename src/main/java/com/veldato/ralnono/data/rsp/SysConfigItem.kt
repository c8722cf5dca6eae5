/*
 * Holds one configuration entry as a key, its value and a remark.
 */
package com.veldato.ralnono.data.rsp

data class SysConfigItem(
    val cfgKey: String,
    val cfgValue: String,
    val remark: String,
)
