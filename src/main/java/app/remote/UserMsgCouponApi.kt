/*
 * Groups three calls on one service: a coupon count, the new-message status and marking messages
 * read. Each method builds a fresh RequestParam and passes its service call and callback to the
 * inherited request helper. The methods share no state, so they can be called in any order.
 */
package app.remote

import app.account.BaseApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.CouponCountParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.rsp.UserNewMsgStatusRsp
import mvvm.LoadingToastView
import app.account.RalnoNoApiService

class UserMsgCouponApi(uiActionEvent: LoadingToastView?) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    /**
     * 获取优惠券数量
     */
    fun fetchCouponCount(callback: DataCallback<Int>) {
        request(callback) {
            getApiService<RalnoNoApiService>().getMeMyCouponCount(RequestParam<CouponCountParam>().apply {
                // The filter is fixed to reward types 1 and 2 with status 0. Callers cannot choose
                // others.
                data = CouponCountParam(
                    rewardTypes = listOf(1, 2),
                    status = 0
                )
            })
        }
    }

    /**
     * 获取消息中心新消息状态
     */
    fun fetchNewMsgStatus(callback: DataCallback<UserNewMsgStatusRsp>) {
        request(callback) {
            getApiService<RalnoNoApiService>().getNewMsgStatus(RequestParam<DefaultRequestParam>().apply {
                data = DefaultRequestParam()
            })
        }
    }

    /**
     * 全部阅读消息
     */
    fun markAllMsgRead(callback: DataCallback<Boolean>) {
        request(callback) {
            // Only an empty DefaultRequestParam is sent, with no message IDs. The result arrives
            // as a Boolean.
            getApiService<RalnoNoApiService>().setAllMsgRead(RequestParam<DefaultRequestParam>().apply {
                data = DefaultRequestParam()
            })
        }
    }
}
