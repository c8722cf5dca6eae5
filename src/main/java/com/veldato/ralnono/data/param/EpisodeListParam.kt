/*
 * Paged episode list request with page number, page size and integer filters.
 */
package com.veldato.ralnono.data.param

data class EpisodeListParam(
    val currentPage: Int,
    val pageSize: Int,
    val filters: List<Int>,
) : BaseParam()
