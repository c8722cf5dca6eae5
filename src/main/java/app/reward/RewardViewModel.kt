/*
 * Runs two reward requests for a product and publishes their outcomes through three LiveData
 * streams. checkReward's callback copies the caller's productId, reward code and renew flag onto
 * the reply so observers know which check it answers. Return code 4110 is routed to a separate
 * result stream with a locally built body. loadRewardList wraps each list reply with its productId
 * and, on success, stamps each reward with an absolute effectTimestamp.
 */
package app.reward

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.RewardRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.data.rsp.RewardCheckResultRsp
import com.veldato.ralnono.data.rsp.RewardListWrapper
import androidx.lifecycle.MutableLiveData

class RewardViewModel : BaseViewModel() {
    private val rewardApi = RewardRequest(this)

    /**
     * Carries raw replies from checkReward: successes and every failure except code 4110.
     */
    private val rewardCheckResponseLiveData = MutableLiveData<IHttpRes<RewardCheckResultRsp>>()
    /**
     * Fed only by the 4110 failure path, with a locally built body.
     */
    private val rewardCheckResultLiveData = MutableLiveData<RewardCheckResultRsp>()
    private val rewardListLiveData = MutableLiveData<RewardListWrapper>()

    fun checkReward(productId: Long, isRenew: Boolean, userRewardCode: String) {
        rewardApi.checkReward(
            productId, userRewardCode,
            RewardCheckCallback(productId, userRewardCode, isRenew, this@RewardViewModel)
        )
    }

    fun getRewardCheckResult(): MutableLiveData<RewardCheckResultRsp> = rewardCheckResultLiveData

    fun getRewardCheckResponse(): MutableLiveData<IHttpRes<RewardCheckResultRsp>> = rewardCheckResponseLiveData

    /**
     * userRewardCode is nullable here although checkReward always passes a non-null String, hence
     * the orEmpty calls below.
     */
    private class RewardCheckCallback(
        private val productId: Long,
        private val userRewardCode: String?,
        private val isRenew: Boolean,
        private val viewModel: RewardViewModel
    ) : HttpCallback<RewardCheckResultRsp>() {
        override fun onHttpFail(httpRes: IHttpRes<RewardCheckResultRsp>) {
            if (httpRes.returnCode == 4110) {
                //返回码为4110时，兑换结果数据类构造处给-1值
                val newHttpDataBean = RewardCheckResultRsp("", -1L, -1, 0)
                newHttpDataBean.productExtId = productId
                newHttpDataBean.userRewardCode = userRewardCode.orEmpty()
                newHttpDataBean.run {
                    // The qualified label is needed because the receiver has its own isRenew,
                    // which a bare name would assign to itself.
                    this.isRenew = this@RewardCheckCallback.isRenew
                }
                viewModel.getRewardCheckResult().postValue(newHttpDataBean)
            } else {
                httpRes.data?.run {
                    this.isRenew = this@RewardCheckCallback.isRenew
                }
                viewModel.getRewardCheckResponse().postValue(httpRes)
            }
        }

        override fun onHttpSuccess(httpRes: IHttpRes<RewardCheckResultRsp>) {
            httpRes.data?.run {
                productExtId = productId
            }
            httpRes.data?.run {
                userRewardCode = this@RewardCheckCallback.userRewardCode.orEmpty()
            }
            httpRes.data?.run {
                this.isRenew = this@RewardCheckCallback.isRenew
            }
            viewModel.getRewardCheckResponse().postValue(httpRes)
        }
    }

    fun loadRewardList(productId: Long) {
        rewardApi.fetchRewardList(productId, RewardListCallback(productId, this@RewardViewModel))
    }

    private class RewardListCallback(private val productId: Long, private val viewModel: RewardViewModel) :
        HttpCallback<MutableList<Reward>>() {
        /**
         * Failure wraps the same fields without computing timestamps, so the wrapper's
         * httpIsFailed tells observers which path ran.
         */
        override fun onHttpFail(httpRes: IHttpRes<MutableList<Reward>>) {
            val rewardListWrapper =
                RewardListWrapper(
                    httpRes.returnCode,
                    httpRes.returnMsg,
                    httpRes.httpIsFailed,
                    httpRes.data
                )
            rewardListWrapper.productId = productId
            viewModel.getRewardList().postValue(rewardListWrapper)
        }

        override fun onHttpSuccess(httpRes: IHttpRes<MutableList<Reward>>) {
            // A null list is skipped. Each reward's effectTime is treated as seconds, so
            // effectTime 60 gives the current time plus 60000 ms.
            httpRes.data?.let {
                for (info in it) {
                    info.effectTimestamp = System.currentTimeMillis() + info.effectTime * 1000
                }
            }
            val rewardListWrapper = RewardListWrapper(
                httpRes.returnCode,
                httpRes.returnMsg,
                httpRes.httpIsFailed,
                httpRes.data
            )
            rewardListWrapper.productId = productId
            viewModel.getRewardList().postValue(rewardListWrapper)
        }
    }

    fun getRewardList(): MutableLiveData<RewardListWrapper> = rewardListLiveData
}
