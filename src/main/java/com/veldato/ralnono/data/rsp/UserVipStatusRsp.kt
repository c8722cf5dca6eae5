/*
 * VIP status response with an end time as a Long, integer vip and status flags, and popup strings;
 * only orderSource, closeFlag and orderId may be null.
 */
package com.veldato.ralnono.data.rsp

data class UserVipStatusRsp(
    /**
     * 用户id
     */
    val accountId: String,
    /**
     * vip生效最大结束时间（vip到期时间）
     */
    val vipEffectEndTime: Long,
    /**
     * 更新时间
     */
    val updateTime: String,
    /**
     * 是否vip，1：是vip，0：非vip
     */
    val vip: Int,
    /**
     * vip状态
     */
    val vipStatus: Int,

    val alertUrl: String,
    /**
     * 弹窗广告素材地址
     */
    val adMaterialUrl: String,
    /**
     * 弹窗配置
     */
    val alertConfig: String,

    val orderSource: Int?,
    val closeFlag: Boolean?,
    val orderId: Long?

)
