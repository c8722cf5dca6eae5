package com.veldato.ralnono.pay

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.http.bean.HttpRes
import com.veldato.ralnono.pay.bean.PreOrderParam
import com.veldato.ralnono.pay.bean.PreOrderRsp
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * What a payment implementation gives PayUtils: the pre-order API and whether the device may pay.
 */
interface IPay {
    val service: PayApi?

    fun isReadyForPayment(): Boolean
}

/**
 * 预下单接口
 */
interface PayApi {
    @POST("ott/apk/pre-order/gen")
    suspend fun getPreOrder(@Body requestParam: RequestParam<PreOrderParam>): HttpRes<PreOrderRsp>
}

/**
 * A payment failure; code -1 when none is given.
 */
class PayException(message: String, val code: Int = -1) : Exception(message)
