/*
 * Wraps one page of HistoryResult entries with the current page and total page and row counts.
 */
package com.veldato.ralnono.data.rsp

data class EpisodeHistoryRsp(
  val currentPage: Int,
  val result: List<HistoryResult>,
  val totalPages: Int,
  val totalRows: Int,
)
