/*
 * Immutable ranking record holding id, name, title and seq.
 */
package com.veldato.ralnono.data.rsp

data class RankingVo(val id: Long,val rankingName: String,val rankingTitle: String,val seq: Int)
