/*
 * Request parameter naming the video type whose collection is cleared, plus the inherited base
 * fields.
 */
package com.veldato.ralnono.data.param

data class ClearCollectParam(
    val videoType: String,
): BaseParam()
