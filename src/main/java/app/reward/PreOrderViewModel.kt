/*
 * Requests a pre-order for a product on the IO dispatcher and publishes the outcome as an HttpRes
 * on liveData. A failure with code 4110 is sent to preOrderLiveData as a placeholder result
 * instead. Because the two LiveData carry different outcomes, a screen needs to observe both.
 */
package app.reward

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.device.isHuantvPlatform
import app.errors.ApiException
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.http.bean.HttpRes
import com.veldato.ralnono.pay.PayUtils
import com.veldato.ralnono.pay.bean.PreOrderRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException

class PreOrderViewModel: BaseViewModel() {

    val preOrderLiveData: MutableLiveData<PreOrderRsp> = MutableLiveData()
    val liveData: MutableLiveData<IHttpRes<PreOrderRsp>> = MutableLiveData()

    fun requestPreOrder(
        productExtId: Long,
        isRenew: Boolean,
        rewardCode: String,
        tvLoginRequestId: String?,
        showPopup: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val httpRespResult = PayUtils.getOrderQrCode(
                isHuantvPlatform(),
                productExtId,
                isRenew,
                rewardCode,
                tvLoginRequestId,
                showPopup
            )

            // A success becomes code 200 with the returned data. A failure takes its code from the
            // HTTP status, from the ApiException errorCode, or -1 otherwise, with an empty message
            // if the exception has none.
            val httpRes: HttpRes<PreOrderRsp> = httpRespResult.exceptionOrNull().let {
                if (it == null) {
                    HttpRes(200, "success", httpRespResult.getOrNull(), 0L)
                } else {
                    HttpRes(
                        when (it) {
                            is HttpException -> it.code()
                            is ApiException -> it.errorCode
                            else -> -1
                        }, it.message ?: "", null, 0L
                    )
                }
            }

            // 4110 时以空的预下单结果通知
            if (httpRes.httpIsFailed && httpRes.returnCode == 4110) {
                // The placeholder uses empty strings and -1 and carries only productExtId.
                preOrderLiveData.postValue(PreOrderRsp( "", "", -1, productExtId , ""))
            } else {
                liveData.postValue(httpRes)
            }
        }
    }
}
