/*
 * Drives the member center's purchase flow through three view models and a user data source. Their
 * LiveData are observed forever from init and forwarded to four callbacks that the screen sets.
 * refreshProducts loads the product list along with any rewards received while it was requested.
 * requestProductQrCode optionally checks the chosen reward and asks for a pre-order. A successful
 * pre-order stores its login request id, reports the QR code, polls the VIP status every 3 s on a
 * main-looper Handler and arms an expiry timer; stopPolling or expiry ends both. defaultRewardCode
 * and tvLoginRequestId live in the companion and are shared by every instance.
 */
package app.member

import android.os.Handler
import android.os.Looper
import app.account.HttpCallback
import app.remote.UserDataSource
import app.reward.PreOrderResultCallback
import app.reward.PreOrderViewModel
import app.reward.ProductListObserver
import app.reward.RewardCheckObserver
import app.reward.RewardListObserver
import app.reward.RewardViewModel
import app.reward.TriggerHelper
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.data.rsp.RewardCheckResultRsp
import com.veldato.ralnono.data.rsp.RewardListWrapper
import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import com.veldato.ralnono.pay.bean.PreOrderRsp

/**
 * 会员中心商品控制器：商品列表、商品权益、权益校验、商品二维码（预下单）及支付结果轮询。
 * Results go to the callbacks the member center sets; every request and callback runs on the main
 * thread.
 */
class MemberProductController {

    /**
     * Reports product list and reward list outcomes. Only a product list success carries the
     * received rewards.
     */
    interface ProductListCallBack {
        fun onRewardListLoaded(wrapper: RewardListWrapper)
        fun onRewardListFailed(message: String)
        fun onProductListFailed(message: String)
        fun onProductListLoaded(tabs: ProductListRsp, receiveRewards: List<ReceiveReward>)
    }

    interface RewardCheckCallback {
        fun onRewardChecked(result: RewardCheckResultRsp)
        fun onRewardCheckFailed(code: Int?, message: String?)
    }

    interface QrCodeCallback {
        fun onQrCodeReady(preOrderRsp: PreOrderRsp)
        fun onQrCodeFailed(message: String, code: Int?)
        fun onQrCodeExpired(message: String)
    }

    interface PollingCallback {
        fun onPollingSucceeded(result: UserVipStatusRsp)
        fun onPollingFailed(message: String, code: Int)
    }

    private val productViewModel = TriggerHelper()
    private val rewardViewModel = RewardViewModel()
    private val preOrderViewModel = PreOrderViewModel()
    private val userDataSource = UserDataSource(null)
    /**
     * Every poll and expiry runnable posted to this main-looper handler runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The observers call these with ?., so a result that arrives while a callback is unset is
     * dropped, not queued.
     */
    private var productListCallback: ProductListCallBack? = null
    private var rewardCheckCallback: RewardCheckCallback? = null
    private var qrCodeCallback: QrCodeCallback? = null
    private var pollingCallback: PollingCallback? = null

    /** Rewards received while the product list was requested; handed on with the list. */
    private var receivedRewards: List<ReceiveReward> = emptyList()

    private var currentProduct: Product? = null
    private var rewardCode: String = ""

    /** 登录页带回的目标商品 id，-1 表示没有 */
    var productId: Long = -1L

    /** The reward the current QR code was requested with, null when none was checked. */
    var checkedReward: Reward? = null
        private set

    /** True from a QR code's arrival until stopPolling. */
    var isPolling: Boolean = false
        private set

    /**
     * This is one shared instance, so removeCallbacks(pollRunnable) cancels whichever poll is
     * pending.
     */
    private val pollRunnable = Runnable { pollVipStatus() }
    private var expireRunnable: Runnable? = null

    /**
     * observeForever keeps these observers active without a lifecycle owner from construction on.
     */
    init {
        productViewModel.liveData.observeForever(object : ProductListObserver() {
            override fun onError(msg: String, code: Int) {
                productListCallback?.onProductListFailed(msg)
            }

            override fun onSuccess(productListRsp: ProductListRsp) {
                // Sends the rewards stored by the onReward lambda of the last refreshProducts. If
                // that lambda has not run yet, the list is empty.
                productListCallback?.onProductListLoaded(productListRsp, receivedRewards)
            }
        })
        rewardViewModel.getRewardList().observeForever(object : RewardListObserver() {
            override fun onError(code: Int?, msg: String?) {
                // A null message is passed on as an empty string.
                productListCallback?.onRewardListFailed(msg ?: "")
            }

            override fun onRewardListLoaded(wrapper: RewardListWrapper) {
                productListCallback?.onRewardListLoaded(wrapper)
            }
        })
        rewardViewModel.getRewardCheckResponse().observeForever(object : RewardCheckObserver() {
            override fun onError(code: Int?, msg: String?) {
                rewardCheckCallback?.onRewardCheckFailed(code, msg)
            }

            override fun onRewardChecked(rewardCheckResultRsp: RewardCheckResultRsp) {
                rewardCheckCallback?.onRewardChecked(rewardCheckResultRsp)
            }
        })
        // 4110: the reward can no longer be used; the result carries -1 placeholders.
        rewardViewModel.getRewardCheckResult().observeForever {
            rewardCheckCallback?.onRewardCheckFailed(4110, null)
        }
        preOrderViewModel.liveData.observeForever(object : PreOrderResultCallback() {
            override fun onPreOrderSuccess(preOrderRsp: PreOrderRsp) {
                // The id is stored first so the next requestPreOrder can send it. Polling and the
                // expiry timer start only after the QR code is handed to the screen.
                setTvLoginRequestId(preOrderRsp.tvLoginRequestId)
                qrCodeCallback?.onQrCodeReady(preOrderRsp)
                startPolling()
                scheduleExpiry(preOrderRsp)
            }

            override fun onPreOrderFailed(msg: String?, code: Int?) {
                qrCodeCallback?.onQrCodeFailed(msg ?: "", code)
            }
        })
        // 4110 on pre-order: the reward is gone, the code can't be used.
        preOrderViewModel.preOrderLiveData.observeForever {
            qrCodeCallback?.onQrCodeExpired("优惠券已失效")
        }
    }

    /**
     * Each setter replaces the previous callback; there is one listener per kind.
     */
    fun setProductListCallback(callback: ProductListCallBack) {
        productListCallback = callback
    }

    fun setRewardCheckCallback(callback: RewardCheckCallback) {
        rewardCheckCallback = callback
    }

    fun setQrCodeCallback(callback: QrCodeCallback) {
        qrCodeCallback = callback
    }

    fun setPollingCallback(callback: PollingCallback) {
        pollingCallback = callback
    }

    fun getProduct(): Product? = currentProduct

    fun setProduct(product: Product?) {
        currentProduct = product
    }

    fun getTargetProductId(): Long = productId

    fun getUserRewardCode(): String = rewardCode

    fun setUserRewardCode(code: String) {
        rewardCode = code
    }

    /**
     * 刷新商品列表（按需先领取优惠券）
     */
    fun refreshProducts(
        userRewardCode: String?,
        needRequestReward: Boolean,
        isLoading: Boolean,
        forceSyncQuery: Boolean
    ) {
        // Cleared before each request so rewards from an earlier refresh never go out with the new
        // list.
        receivedRewards = emptyList()
        // A null userRewardCode falls back to defaultRewardCode, which may itself be null.
        productViewModel.requestProductList(
            userRewardCode ?: defaultRewardCode,
            needRequestReward,
            isLoading,
            null,
            { receivedRewards = it },
            forceSyncQuery
        )
    }

    /** 刷新单个商品的权益列表 */
    fun refreshProductReward(productId: Long) {
        rewardViewModel.loadRewardList(productId)
    }

    fun refreshProduct(productId: Long) = refreshProductReward(productId)

    /**
     * 请求商品二维码：带上选中的权益，已选权益先做校验
     */
    fun requestProductQrCode(product: Product) {
        currentProduct = product
        // Cancels the previous code's pending poll and expiry timer before a new code is
        // requested.
        stopPolling()
        // Only the first checked reward is used. For example, rewards [a unchecked, b checked, c
        // checked] give b, and a null list gives null.
        val reward = product.rewardList?.firstOrNull { it.isCheck }
        checkedReward = reward
        // isRenew is true only when autoPay equals 1.
        val isRenew = product.autoPay == 1
        if (reward != null) {
            // Both the check and the pre-order are sent. The check does not gate the pre-order,
            // and the two results come back separately.
            rewardViewModel.checkReward(product.id, isRenew, reward.userRewardCode)
        }
        // With no reward an empty code is sent, and an empty stored login request id is sent as
        // null.
        preOrderViewModel.requestPreOrder(
            product.id,
            isRenew,
            reward?.userRewardCode ?: "",
            tvLoginRequestId.takeIf { it.isNotEmpty() },
            1
        )
    }

    fun getProductQrCode(product: Product) = requestProductQrCode(product)

    /** 选了另一张券：按新券重新请求二维码 */
    fun requestReward(product: Product) = requestProductQrCode(product)

    /** 开始（或恢复）轮询支付结果 */
    fun startPolling() {
        isPolling = true
        // Removing first keeps at most one poll pending across repeated calls. The first poll runs
        // 3000 ms later.
        handler.removeCallbacks(pollRunnable)
        handler.postDelayed(pollRunnable, POLL_INTERVAL)
    }

    /** Pauses the next poll; isPolling stays set so startPolling resumes it. */
    fun cancelPendingPoll() {
        handler.removeCallbacks(pollRunnable)
    }

    fun stopPolling() {
        // Clearing the flag also makes a response already in flight skip its callback and
        // rescheduling in pollVipStatus.
        isPolling = false
        handler.removeCallbacks(pollRunnable)
        expireRunnable?.let { handler.removeCallbacks(it) }
        expireRunnable = null
    }

    private fun scheduleExpiry(preOrderRsp: PreOrderRsp) {
        // The previous timer is removed even when the new code has no positive expiresIn, which
        // leaves no timer at all.
        expireRunnable?.let { handler.removeCallbacks(it) }
        // expiresIn is in minutes.
        if (preOrderRsp.expiresIn <= 0) return
        val runnable = Runnable {
            stopPolling()
            qrCodeCallback?.onQrCodeExpired("二维码已过期")
        }
        expireRunnable = runnable
        // For example, expiresIn 5 gives 5 × 60 × 1000 = 300000 ms.
        handler.postDelayed(runnable, preOrderRsp.expiresIn * 60 * 1000L)
    }

    private fun pollVipStatus() {
        // The flag is checked before the request and again in each response, so a stopPolling in
        // between suppresses both the callback and the next poll.
        if (!isPolling) return
        userDataSource.getUserVipStatus(object : HttpCallback<UserVipStatusRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<UserVipStatusRsp>) {
                if (!isPolling) return
                // Null data reports nothing but still schedules the next poll.
                httpRes.data?.let { pollingCallback?.onPollingSucceeded(it) }
                // The next poll is posted only after a response, so the 3000 ms count from that
                // response, not from the request.
                if (isPolling) handler.postDelayed(pollRunnable, POLL_INTERVAL)
            }

            override fun onHttpFail(httpRes: IHttpRes<UserVipStatusRsp>) {
                LogUtils.d(TAG, "poll vip status fail: ${httpRes.returnCode} ${httpRes.returnMsg}")
                if (!isPolling) return
                pollingCallback?.onPollingFailed(httpRes.returnMsg, httpRes.returnCode)
                // A failed poll is reported with its return code, and polling goes on.
                if (isPolling) handler.postDelayed(pollRunnable, POLL_INTERVAL)
            }
        })
    }

    companion object {
        private const val TAG = "MemberProductController"
        private const val POLL_INTERVAL = 3000L

        /** 外部带入（权益码跳转）的权益码，商品列表请求没有给出权益码时使用 */
        @JvmStatic
        var defaultRewardCode: String? = null

        /** 扫码登录请求 id，预下单时带上，会员中心关闭时清空 */
        private var tvLoginRequestId: String = ""

        @JvmStatic
        fun saveRewardCode(code: String?) {
            defaultRewardCode = code
        }

        @JvmStatic
        fun setTvLoginRequestId(id: String) {
            // Held in the companion, so every controller sends the id last stored by any
            // pre-order. An empty string means none.
            tvLoginRequestId = id
        }
    }
}
