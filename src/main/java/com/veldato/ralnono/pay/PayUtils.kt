/*
 * Requests a pre-order from the payment service with device details attached, then either returns
 * it as is or, for custom pay, submits it, fetches a third-party pay URL and embeds that URL as a
 * PNG QR code data URI. PayUtils delegates IPay to PayImplement, and submitOrder and
 * getThirdPayUrl are called on PayImplement directly. Each step yields a Result, and a failure at
 * any step returns at once, so later steps run only after earlier ones succeed.
 */
package com.veldato.ralnono.pay

import android.graphics.Bitmap
import android.os.Build
import app.errors.ApiException
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.QrCodeUtil
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.pay.bean.PreOrderParam
import com.veldato.ralnono.pay.bean.PreOrderRsp
import java.io.ByteArrayOutputStream

object PayUtils : IPay by PayImplement {
    /**
     * Wraps the pre-order call in a Result: thrown exceptions and unsuccessful responses both
     * become logged failures instead of propagating.
     */
    private suspend fun getPreOrder(
        productExtId: Long,
        rewardCode: String = "",
        tvLoginRequestId: String? = null,
        showPopup: Int = 1,
    ): Result<PreOrderRsp> {
        // Without a service, no request is sent and the caller gets a PayException.
        val payApi = service ?: return Result.failure(PayException("Please impl payApiGet"))
        val response = try {
            payApi.getPreOrder(
                RequestParam<PreOrderParam>().apply {
                    data = PreOrderParam(
                        Build.BRAND,
                        DeviceUtils.getAndroidID(),
                        DeviceUtils.getMacAddress(),
                        DeviceUtils.getModel(),
                        productExtId,
                        1,
                        "1.8.00.02",
                        "",
                        800,
                        800,
                        rewardCode,
                        tvLoginRequestId,
                        showPopup,
                    )
                }
            )
        } catch (ex: Exception) {
            LogUtils.e(ex)
            return Result.failure(ex)
        }
        return try {
            val data = response.data

            // A response counts only if HTTP succeeded and a body is present; for example, an HTTP
            // success with null data still fails, carrying the API return code and message.
            if (response.httpIsSuccess && data != null) {
                Result.success(data)
            } else {
                Result.failure(ApiException(response.returnCode, "message:${response.returnMsg}, data: $data", null).apply { LogUtils.e(this) })
            }
        } catch (ex: Exception) {

            LogUtils.e(ex)
            return (Result.failure(ex))


        }
    }

    /**
     * Fetches a pre-order; for custom pay, submits it and returns it with a base64 PNG QR code
     * of the third-party pay URL.
     */
    suspend fun getOrderQrCode(
        isCustomPay: Boolean,
        productExtId: Long,
        isRenew: Boolean,
        rewardCode: String = "",
        tvLoginRequestId: String? = null,
        showPopup: Int = 1,

    ): Result<PreOrderRsp> {
        LogUtils.iTag(TAG, "getOrderQrCode isCustomPay:$isCustomPay, productExtId:$productExtId, isRenew:$isRenew, rewardCode:$rewardCode, tvLoginRequestId:$tvLoginRequestId, showPopup:$showPopup")
        // onSuccess and onFailure are inline, so the returns inside them exit getOrderQrCode
        // itself.
        getPreOrder(productExtId, rewardCode, tvLoginRequestId, showPopup).onSuccess { data ->

            if (!isCustomPay) {
                return Result.success(data)
            } else {

                // Custom pay needs the SDK to be ready; otherwise the call fails with code 5110
                // before any order is submitted.
                if (!isReadyForPayment()) {
                    LogUtils.eTag(TAG, "submitOrder SDK permission not passed.")
                    return Result.failure(PayException("SDK init/permission not passed: ", 5110))
                }

                // The submitted order's product map feeds the pay URL request, and the mapped
                // Result of that request is what the function returns.
                PayImplement.submitOrder(data.preOrderId, rewardCode).onSuccess { productMap ->
                    return PayImplement.getThirdPayUrl(
                        isRenew = isRenew,
                        params = productMap,
                    ).map {
                        // Because map is inline, a null bitmap returns a failure from the whole
                        // function.
                        val bitmap = QrCodeUtil.createQRCodeBitmap(it)
                            ?: return Result.failure(PayException("generate Qrcode fail"))

                        // The returned copy carries a PNG data URI as its QR code.
                        ByteArrayOutputStream().use {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                            // The PNG bytes are already in the stream, so the bitmap can be
                            // released before they are encoded.
                            bitmap.recycle()
                            "data:image/png;base64,${EncodeUtils.base64Encode2String(it.toByteArray())}"
                        }.let { data.copy(qrCodeBase64 = it) }
                    }
                }.onFailure {
                    return Result.failure(it)
                }
                return Result.failure(PayException("Unknowned error"))
            }

        }.onFailure {
            return Result.failure(it)
        }

        return Result.failure(PayException("Unknowned error"))
    }
}
