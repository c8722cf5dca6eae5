/*
 * Models filter groups, each holding first-level options whose mutable isCheck flag lets selection
 * change in place.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeFilterRsp(
  val filters: List<EpisodeFilter>,
) {
  data class EpisodeFilter(
    val filter: Int,
    val filterName: String,
    val firstFilters: List<EpisodeFirstFilter>,
  )

  data class EpisodeFirstFilter(
    val firstFilter: Int,
    val firstFilterName: String,
    var isCheck: Boolean,
  )
}
