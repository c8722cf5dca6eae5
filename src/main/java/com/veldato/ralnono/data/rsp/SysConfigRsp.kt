/*
 * Carries log-upload limits and switches; isRunRD is 1 unless given.
 */
package com.veldato.ralnono.data.rsp

data class SysConfigRsp(
    val logUploadCountlimit: Int,
    val logUploadOpen: Int,
    val logUploadTimelimit: Int,
    val isRunRD: Int = 1,
    val isRE: Int
)
