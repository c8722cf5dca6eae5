/*
 * Runs two requests and publishes their responses as LiveData. loadCoupons fetches a page of
 * coupons filtered by status into liveData. useMemberCard submits a card and reports the outcome
 * through coupon. Results are posted with postValue, so callbacks may run off the main thread.
 */
package coupon

import app.account.HttpCallback
import app.base.BaseViewModel
import app.event.MemberCardUsedEvent
import app.remote.CouponCardApi
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MemberCardUseRsp
import com.veldato.ralnono.data.rsp.MyCouponRsp
import androidx.lifecycle.MutableLiveData

class CouponViewModel : BaseViewModel() {

    private val repository = CouponCardApi(this)

    /**
     * Backs the public liveData property and receives the getMyCoupons responses.
     */
    private val memberCardLiveData = MutableLiveData<IHttpRes<MyCouponRsp>>()

    /**
     * Backs the public coupon property and receives the useMemberCard responses.
     */
    private val couponLiveData = MutableLiveData<IHttpRes<MemberCardUseRsp>>()

    fun loadCoupons(status: Int, currentPage: Int, pageSize: Int) {

        repository.getMyCoupons(status, currentPage, pageSize, object : HttpCallback<MyCouponRsp>() {

            override fun onHttpFail(httpRes: IHttpRes<MyCouponRsp>) {
                // Failures and successes post to the same LiveData, so observers must check the
                // IHttpRes themselves.
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<MyCouponRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }

    fun useMemberCard(useMemberCard: String) {
        repository.useMemberCard(useMemberCard, object : HttpCallback<MemberCardUseRsp>() {

            override fun onHttpFail(httpRes: IHttpRes<MemberCardUseRsp>) {
                coupon.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<MemberCardUseRsp>) {
                // The event goes out only on success, and before the LiveData update.
                EventBusUtils.eventbusPost(MemberCardUsedEvent())
                coupon.postValue(httpRes)
            }

        })
    }

    val liveData: MutableLiveData<IHttpRes<MyCouponRsp>>
        get() = memberCardLiveData

    val coupon: MutableLiveData<IHttpRes<MemberCardUseRsp>>
        get() = couponLiveData
}
