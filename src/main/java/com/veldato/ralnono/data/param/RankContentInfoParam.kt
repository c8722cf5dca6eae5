/*
 * Wraps a single rankingId as a BaseParam data class.
 */
package com.veldato.ralnono.data.param

data class RankContentInfoParam(val rankingId: Long) : BaseParam()
