/*
 * Wraps one episodeNo string as a BaseParam data class.
 */
package com.veldato.ralnono.data.param

data class RecorderInfoParam(val episodeNo: String) : BaseParam()
