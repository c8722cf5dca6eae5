/*
 * Paged exchange record request, with pageNum and pageSize selecting the page.
 */
package com.veldato.ralnono.data.param

data class GetExchangeRecordParam(
    val pageNum: Int,
    val pageSize: Int,
) : BaseParam()
