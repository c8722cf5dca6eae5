/*
 * Describes one ad group by id, priority, remark and style fields, together with its list of
 * Material entries.
 */
package com.veldato.ralnono.data.rsp

data class MineAdListBeanRspItem(
    val id: Long,
    val materials: List<Material>,
    val priority: Int,
    val remark: String,
    val styleId: Int,
    val styleNum: Int
)
