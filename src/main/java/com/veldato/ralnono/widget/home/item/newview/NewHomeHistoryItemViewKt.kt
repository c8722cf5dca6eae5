/*
 * Formats an entry's progress, so episodeNum 5 gives "观看至5集".
 */
@file:JvmName("NewHomeHistoryItemViewKt")

package com.veldato.ralnono.widget.home.item.newview

import com.veldato.ralnono.data.rsp.HistoryResult

/**
 * 生成观影进度文本(观看至X集）
 */
internal fun HistoryResult.createHistoryText(): String {
    return "观看至${this.episodeNum}集"
}
