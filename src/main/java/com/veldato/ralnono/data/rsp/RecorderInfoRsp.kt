package com.veldato.ralnono.data.rsp

//录制信息
data class RecorderInfoRsp(
    val audioVideoApproval: String,
    val networkApproval: String,
    val otherRecord: String?,//其他录制
    val tudouRecord: String,
    val tvApproval: String,
    val youkuRecord: String,
    val time: Int,
)
