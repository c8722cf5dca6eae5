/*
 * Wraps two coupon and member-card endpoints of RalnoNoApiService. Each method wraps its arguments
 * in a RequestParam, calls the service inside request(callback), and leaves the service result as
 * the block's value for request to pass on with the caller's callback. The methods share no state
 * and can be called in any order.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.MyCouponParam
import com.veldato.ralnono.data.param.UseMemberCardParam
import com.veldato.ralnono.data.rsp.MemberCardUseRsp
import com.veldato.ralnono.data.rsp.MyCouponRsp
import mvvm.LoadingToastView

class CouponCardApi(uiActionEvent: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    /**
     * status, page and pageSize go unchanged into MyCouponParam in that order, and no paging
     * bounds are checked here.
     */
    fun getMyCoupons(
        status: Int,
        page: Int,
        pageSize: Int,
        callback: DataCallback<MyCouponRsp>
    ) {
        request(callback) {
            val services = apiService()
            val param = RequestParam<MyCouponParam>()
            param.data = MyCouponParam(status, page, pageSize)
            services.getMyCoupon(param)
        }
    }

    fun useMemberCard(
        userRewardCode: String,
        callback: DataCallback<MemberCardUseRsp>
    ) {
        request(callback) {
            val services = apiService()
            val param = RequestParam<UseMemberCardParam>()
            param.data = UseMemberCardParam(userRewardCode)
            services.useMemberCard(param)
        }
    }
}
