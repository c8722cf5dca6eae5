/*
 * Log upload parameters; every field is required, non-null and has no default.
 */
package com.veldato.ralnono.data.param

data class LogFileUploadParam(
    val accountId: String,
    val ip: String,
    val mac: String,
    val model: String,
    val version: String
):BaseParam()
