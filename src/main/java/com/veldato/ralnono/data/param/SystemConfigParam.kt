/*
 * Wraps a list of cfgKeys strings; nothing here rejects an empty list.
 */
package com.veldato.ralnono.data.param

data class SystemConfigParam(
    val cfgKeys: List<String>
) : BaseParam()
