/*
 * Request parameter carrying the content channel version string, together with the defaulted base
 * fields.
 */
package com.veldato.ralnono.data.param

data class ContentChannelsParam(
    val version: String
): BaseParam()
