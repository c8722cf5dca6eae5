/*
 * Request parameters that identify a subject by channel, column and subject IDs.
 */
package com.veldato.ralnono.data.param

data class EpisodeSubjectParam(
    val apkChannelId: String,
    val apkColumnId: String,
    val subjectId: String,
) : BaseParam()
