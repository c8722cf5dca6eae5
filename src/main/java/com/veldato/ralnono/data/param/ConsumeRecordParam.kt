/*
 * Paging request for consume records. pageSize is var, so it can change after construction.
 */
package com.veldato.ralnono.data.param

data class ConsumeRecordParam(
    val currentPage: Int,
    val order: String,
    var pageSize: Int
): BaseParam()
