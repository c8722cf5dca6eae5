/*
 * Talks to the reward endpoints of the RalnoNo API service for one product. checkReward sends a
 * product id with a user reward code and returns a check result. fetchRewardList gathers device
 * details at call time and asks for the product's reward list. Each method builds its parameters
 * inside the block handed to request, whose last expression is the service call.
 */
package app.remote

import android.os.Build
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.data.param.ProductRewardListParam
import com.veldato.ralnono.data.param.RewardCheckParam
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.data.rsp.RewardCheckResultRsp
import com.veldato.tvlog.DeviceUtil
import app.account.BaseApiService
import app.account.RalnoNoApiService
import di.ServiceLocator
import mvvm.LoadingToastView

class RewardRequest(uiActionEvent: LoadingToastView?) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    fun checkReward(
        productId: Long,
        userRewardCode: String,
        callback: DataCallback<RewardCheckResultRsp>
    ) {
        request(callback) {
            val apiService = ServiceLocator.get<RalnoNoApiService>(this@RewardRequest)
            val requestParam = RequestParam<RewardCheckParam>()
            requestParam.data = RewardCheckParam(productId, userRewardCode)
            apiService.checkReward(requestParam)
        }
    }

    fun fetchRewardList(productId: Long, callback: DataCallback<MutableList<Reward>>) {
        request(callback){
            val apiService = ServiceLocator.get<RalnoNoApiService>(this@RewardRequest)
            val requestParam: RequestParam<ProductRewardListParam> = RequestParam()

            // The model is MODEL, DEVICE and BOARD joined with no separator, so the values "A1",
            // "a1x" and "b2" give "A1a1xb2".
            val mBrand = Build.BRAND
            val mAndroidId = DeviceUtil.getAndroidId(MainApplicationLike.context())
            val mModel = Build.MODEL + Build.DEVICE + Build.BOARD
            // The version is a fixed literal and is not read from the installed package.
            val mVersionCode = "1.8.00.02"
            val mAddressMAC = DeviceUtil.getAddressMAC(MainApplicationLike.context())
            // ProductRewardListParam takes these values by position, so their order here must
            // match its constructor.
            requestParam.data =
                ProductRewardListParam(
                    productId,
                    mBrand,
                    mAndroidId,
                    mModel,
                    mVersionCode,
                    mAddressMAC
                )

            apiService.getProductRewardList(requestParam)
        }
    }
}
