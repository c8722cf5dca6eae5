/*
 * Request parameters for one page of content columns, tied to a version and channel; each page
 * holds 10 items unless set.
 */
package com.veldato.ralnono.data.param

data class ContentColumnsParam(val version: String, val apkChannelId: Int, val currentPage: Int, val pageSize: Int = 10) : BaseParam()
