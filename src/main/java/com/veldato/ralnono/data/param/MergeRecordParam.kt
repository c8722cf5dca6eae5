/*
 * Wraps a mutable list of WatchHistories entries, with BaseParam as supertype.
 */
package com.veldato.ralnono.data.param

data class MergeRecordParam(
    val watchHistories: MutableList<WatchHistories>,
) : BaseParam()
