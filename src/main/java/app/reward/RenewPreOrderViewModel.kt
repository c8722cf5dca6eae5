/*
 * Runs the renewal purchase flow: it fetches an order QR code, then watches until the user logs in
 * on the TV and pays, or until the order expires. requestPreOrder cancels earlier work, requests
 * the order, posts the wrapped result to liveData, stores preOrderId and hands off to
 * startPaymentWatch. A logged-out user is first polled through startLoginPolling, which checks the
 * returned oauth before moving on to startRenewPolling. Success ends in renewResultLiveData, and
 * expiry posts the order to preOrderLiveData. preOrderId is state shared across these coroutines,
 * and clearing it stops renewal polling.
 */
package app.reward

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.AccountTokenService
import app.account.HttpCallback
import app.base.BaseViewModel
import app.device.isHuantvPlatform
import app.errors.ApiException
import app.event.BeforeRenewLoginEvent
import app.remote.LoginApi
import app.remote.ProductApi
import app.remote.RenewResultRequest
import app.remote.UserDataSource
import app.user.UserInfoManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.Oauth
import com.veldato.ralnono.data.rsp.ProductBaseInfoRsp
import com.veldato.ralnono.data.rsp.RenewResultRsp
import com.veldato.ralnono.http.bean.HttpRes
import com.veldato.ralnono.pay.PayUtils
import com.veldato.ralnono.pay.bean.PreOrderRsp
import kotlin.jvm.Volatile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.HttpException

class RenewPreOrderViewModel : BaseViewModel() {

    companion object {
        const val TAG = "RenewProductPreOrderViewModel"
    }

    private var preOrderJob: Job? = null
    private var paymentWatchJob: Job? = null
    /**
     * Set only after a successful pre-order and reset to null at every new request, so renewal
     * polling never queries an order that has been replaced.
     */
    @Volatile
    private var preOrderId: String? = null

    // 数据请求结果
    val preOrderLiveData = MutableLiveData<PreOrderRsp>()
    val renewResultLiveData = MutableLiveData<RenewResultRsp>()
    val oauthLiveData = MutableLiveData<Oauth>()
    /**
     * Carries every pre-order outcome. Success is wrapped as code 200 with "success". A failure
     * carries the HTTP status, the ApiException errorCode, or -1 for any other error.
     */
    val liveData = MutableLiveData<IHttpRes<PreOrderRsp>>()
    val productInfoLiveData = MutableLiveData<IHttpRes<ProductBaseInfoRsp>>()

    // Repository
    private val productRepository = ProductApi(this)
    private val tvLoginRepository = LoginApi(this)
    private val accountRepository = UserDataSource(this)
    private val renewRepository = RenewResultRequest(this)

    /**
     * 检查登录返回的oauth
     * @param oauth oauth
     * @return Boolean
     */
    private suspend fun checkOauth(oauth: Oauth): Boolean = withContext(Dispatchers.IO) {
        // The current tokens are captured before the new oauth is installed, so they can be put
        // back if the user check fails.
        val tokens = AccountTokenService.currentTokens()
        val session = AccountTokenService.installOauth(oauth, "renew_login")
        val httpRes = try {
            accountRepository.fetchUserInfo()
        } catch (e: Exception) {
            LogUtils.eTag(TAG, "检查登录返回的oauth失败", e)
            null
        }
        // Login counts as failed when the fetch threw, the accountId is null or blank, or saving
        // the user info under this session revision returns false. In that case the earlier tokens
        // are restored if this session is still current.
        return@withContext if (httpRes?.data?.accountId.isNullOrBlank() ||
            !UserInfoManager.saveUserInfo(httpRes?.data, session.revision)
        ) {
            AccountTokenService.restoreIfCurrent(session, tokens, "renew_login_user_info_fail")
            LogUtils.iTag(TAG, "检查登录返回的oauth失败:${httpRes}")
            false
        } else {
            EventBusUtils.eventbusPost(BeforeRenewLoginEvent())
            oauthLiveData.postValue(oauth)
            LogUtils.iTag(TAG, "检查登录返回的oauth成功:${httpRes?.data}")
            true
        }
    }

    /**
     * 请求预订单数据
     */
    fun requestPreOrder(productExtId: Long, dnum: String, clientType: String, showPop: Boolean) {
        // 取消上一次的预订单请求和轮询任务
        preOrderJob?.cancel()
        paymentWatchJob?.cancel()
        // Cleared before the new order arrives, so nothing polls with the previous order's id in
        // the meantime.
        preOrderId = null
        preOrderJob = viewModelScope.launch(Dispatchers.IO) {
            val result = PayUtils.getOrderQrCode(
                isCustomPay = isHuantvPlatform(),
                productExtId = productExtId,
                isRenew = true,
                showPopup = if (showPop) 1 else 0
            )

            // 发送结果
            withContext(Dispatchers.Main) {
            // If this request was superseded while the QR code was being fetched, the job is
            // cancelled and nothing is posted.
            if (!isActive) return@withContext
            liveData.postValue(result.fold(
                onSuccess = { HttpRes(200, "success", it, 0L) },
                onFailure = {
                    val errorCode = when (it) {
                        is HttpException -> it.code()
                        is ApiException -> it.errorCode
                        else -> -1
                    }
                    HttpRes(errorCode, it.message ?: "", null, 0L)
                }
            ))
            // Only a successful pre-order starts watching. A failure is reported through liveData
            // alone.
            result.onSuccess {
                if (isActive) {
                    preOrderId = it.preOrderId
                    startPaymentWatch(it, dnum, clientType, showPop)
                }
            }
            }
        }
    }

    /**
     * 获取商品信息
     */
    fun fetchProductInfo(productId: Long) {
        // Success and failure are both posted to the same LiveData, so observers must inspect the
        // response itself.
        productRepository.getProductBaseInfo(productId, object : HttpCallback<ProductBaseInfoRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<ProductBaseInfoRsp>) {
                productInfoLiveData.postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<ProductBaseInfoRsp>) {
                productInfoLiveData.postValue(httpRes)
            }
        })
    }

    /**
     * 轮询登录
     */
    private suspend fun startLoginPolling(data: PreOrderRsp, dnum: String, clientType: String, showPop: Boolean) = withContext(Dispatchers.IO) {
        // expiresIn is read as minutes. For example, 5 gives a 300000 ms window, which allows at
        // most about 60 polls at 5 seconds apart.
        val result = withTimeoutOrNull(data.expiresIn * 60 * 1000L) {
            while (true) {
                val res = try {
                    // 轮询登录结果
                    tvLoginRepository.requestLoginResult(
                        data.tvLoginRequestId,
                        clientType,
                        dnum,
                        "",
                        showPop
                    )
                } catch (e: Exception) {
                    LogUtils.eTag(TAG, "轮询登录结果出错:", e)
                    null
                }

                // Status 1 reports the order as expired and stops. Status 3 tries the oauth. A
                // failed request, any other status or a rejected oauth falls through to the 5
                // second wait.
                when (res?.data?.status) {
                    1 -> {
                        // 状态为1 表示登录请求不存在或已过期
                        LogUtils.iTag(TAG, "登录请求不存在或已过期")
                        preOrderLiveData.postValue(data)
                        return@withTimeoutOrNull
                    }

                    3 -> {
                        // 状态为3 已确认 返回OAuth进行登录
                        LogUtils.iTag(TAG, "登录请求成功, 开始校验oauth")
                        val oauth = res!!.data!!.oauth!!
                        if (checkOauth(oauth)) {
                            LogUtils.iTag(TAG, "开始校验oauth成功, 开始轮询支付结果")
                            // Renewal polling still runs inside this login timeout block, so the
                            // time left in the login window also bounds it.
                            startRenewPolling(data)
                            return@withTimeoutOrNull
                        }
                    }
                }

                // 其他状态或oauth校验失败时, 继续轮询
                LogUtils.iTag(TAG, "仍未登录, 等待下次登录轮询...")
                delay(5000)
            }

        }
        // 超时之后通知预订单已过期
        if (result == null) {
            LogUtils.eTag(TAG, "预订单登录请求已过期")
            preOrderLiveData.postValue(data)
        }
    }


    /**
     * 轮询连包结果
     */
    private suspend fun startRenewPolling(data: PreOrderRsp) = withContext(Dispatchers.IO) {
        val result = withTimeoutOrNull(data.expiresIn * 60 * 1000L) {
            while (true) {
                // preOrderId is read again on every round. Once a new request clears it, polling
                // ends without posting an expiry.
                val orderId = preOrderId ?: return@withTimeoutOrNull

                val res = try {
                    renewRepository.getRenewResult(listOf(orderId))
                } catch (e: Exception) {
                    LogUtils.eTag(TAG, "轮询连包支付结果出错:", e)
                    null
                }

                val renewResult = res?.data
                // Only closeFlag true counts as paid. A failed request or missing data is treated
                // as not yet paid.
                when (renewResult?.closeFlag == true) {
                    true -> {
                        // 连包结果 => 成功
                        LogUtils.iTag(TAG, "连包支付结果 => 成功: $res")
                        // 刷新到VIP会员状态
                        var userInfo = UserInfoManager.loadUserInfo()
                        // The stored user info is copied with the new VIP end time. If no user
                        // info is stored, null is passed.
                        UserInfoManager.updateUserInfo(userInfo?.copy(vipEffectEndTime = renewResult!!.vipEffectEndTime))
                        renewResultLiveData.postValue(renewResult)
                        return@withTimeoutOrNull
                    }

                    false -> {
                        // 为false表示未完成支付 继续轮询
                        LogUtils.iTag(TAG, "连包支付结果 => 继续轮询: $res")
                    }
                }

                delay(5000)
            }

        }
        // 超时之后通知预订单已过期
        if (result == null) {
            // This is reached only when the payment window ran out, because the successful and
            // cleared-order exits both return Unit.
            LogUtils.eTag(TAG, "预订单登录请求已过期")
            preOrderLiveData.postValue(data)
        }
    }

    /**
     * Cancels any earlier watch, then chooses the path from the login state at launch. Already
     * logged-in users skip straight to renewal polling.
     */
    fun startPaymentWatch(
        data: PreOrderRsp,
        dnum: String,
        clientType: String,
        showPop: Boolean
    ) {
        paymentWatchJob?.cancel()
        paymentWatchJob = viewModelScope.launch {
            if (UserInfoManager.isLoggedIn()) {
                startRenewPolling(data)
            } else {
                startLoginPolling(data, dnum, clientType, showPop)
            }
        }
    }
}
