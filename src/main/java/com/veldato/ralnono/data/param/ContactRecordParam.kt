/*
 * Paging request for contact records. pageSize is var and can be adjusted after construction.
 */
package com.veldato.ralnono.data.param

data class ContactRecordParam(
    val currentPage: Int,
    var pageSize: Int
): BaseParam()
