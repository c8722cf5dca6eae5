package com.veldato.ralnono.business.webview.jsbridge

import com.veldato.ralnono.http.bean.HttpRes
import com.veldato.ralnono.pay.PayUtils
import com.veldato.ralnono.pay.bean.PreOrderRsp
import app.device.isPartnerPlatform
import app.errors.ApiException
import retrofit2.HttpException

// Maps the Result of the order QR code request onto an HttpRes
internal suspend fun MddJavascriptInterface.preOrderQrcodeRsp(
    productExtId: Long,
    isRenew: Boolean
): HttpRes<PreOrderRsp> = PayUtils.getOrderQrCode(isPartnerPlatform(), productExtId, isRenew)
    .fold(
        onSuccess = { HttpRes(returnCode = 200, returnMsg = "success", data = it, 0L) },
        onFailure = { error ->
            val code = when (error) {
                is HttpException -> error.code()
                is ApiException -> error.errorCode
                else -> -1
            }
            HttpRes(
                returnCode = code,
                returnMsg = error.message.orEmpty(),
                data = null,
                0L
            )
        }
    )
