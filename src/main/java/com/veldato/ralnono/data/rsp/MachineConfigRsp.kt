/*
 * Machine configuration response: four integer settings and the client IP string.
 */
package com.veldato.ralnono.data.rsp

data class MachineConfigRsp(
    val openHttpDns: Int,
    val openIjk:Int ,
    val renderType:Int,
    val isSmallWindowPlay: Int,
    val clientIp:String,
)
