package com.veldato.ralnono.data.rsp

/**
 * All fields are non-null; status stays a raw Int, interpreted elsewhere.
 */
data class RelationMiAccountResultRsp(
    val accountId : String,//关联账号
    val openId : String,//apkp识别id
    val msg : String,//消息
    val outAccountId : String,//关联账号
    val status : Int,//状态
)
