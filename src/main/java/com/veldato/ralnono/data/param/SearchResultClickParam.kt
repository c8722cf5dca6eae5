/*
 * Two required fields, a string episodeNo and an Int recordType, neither nullable.
 */
package com.veldato.ralnono.data.param

data class SearchResultClickParam(
    //点击内容标识
    val episodeNo: String,
    //资源类型
    val recordType: Int
):BaseParam()
