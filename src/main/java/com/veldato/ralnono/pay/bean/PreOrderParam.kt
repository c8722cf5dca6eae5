package com.veldato.ralnono.pay.bean

/**
 * Data-class equality and copy cover constructor fields only, not the inherited channelId and
 * versionCode.
 */
data class PreOrderParam(
    val brand: String,  // 厂商
    val deviceNo: String,  // 设备编号
    val mac: String, //mac 地址
    val model: String, // 设备型号
    val productExtId: Long, // TV产品扩展ID
    val source: Int, //预下单来源
    val versionId: String,  //app版本id
    val termUnitParam: String, //地域信息
    val qrCodeWidth: Int, // 二维码的宽度
    val qrCodeHeight: Int,//二维码的高度
    val rewardCode: String, //优惠码
    val tvLoginRequestId: String?, // tv扫码登录请求id
    val showPopup: Int = 1  // 1：展示弹窗; 0：不展示弹窗
) : PayBaseParams()
