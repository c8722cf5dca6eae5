/*
 * Drives several login flows. Each request method calls LoginApi with a callback that posts both
 * failed and successful replies to the same LiveData, so observers must check httpIsFailed
 * themselves. Phone-code and one-click successes tag the returned Oauth with the LoginType of that
 * flow. A separate login-type stream, fed by setLoginType, drops repeated values and flags a Scan
 * as able to refresh its QR code whenever the type's class changes.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.business.login.LoginType
import com.veldato.ralnono.data.rsp.Oauth
import com.veldato.ralnono.data.rsp.UserLoginQrRsp

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.LoginApi

class LoginViewModel : BaseViewModel() {

    private val repository = LoginApi(this)
    /**
     * Receives replies from requestQrCode, both failed and successful.
     */
    val liveData = MutableLiveData<IHttpRes<UserLoginQrRsp>>()
    /**
     * Receives replies from requestSmsCode.
     */
    val boolLiveData = MutableLiveData<IHttpRes<Boolean>>()
    val oneClickLiveData = MutableLiveData<IHttpRes<Oauth>>()
    val phoneCodeLiveData = MutableLiveData<IHttpRes<Oauth>>()

    private val loginTypeState = MutableLiveData<LoginType>()

    /**
     *  监听登录方式，相同则不刷新UI
     */
    val loginTypeLiveData: LiveData<LoginType> = loginTypeState.distinctUntilChanged().let { input ->
        MediatorLiveData<LoginType>().apply {
            // Compares each input with the mediator's own last output. Going from PhoneCode to
            // Scan emits a copy of the Scan with canRefreshQrcode = true. A Scan following
            // another, different Scan passes as given, because equal repeats were already removed
            // by distinctUntilChanged.
            val observer = Observer<LoginType?> { loginType ->
                val currentValue = value
                when {
                    // A null input leaves the current value unchanged.
                    loginType == null -> return@Observer
                    (currentValue == null || currentValue::class != loginType::class) && loginType is LoginType.Scan ->
                        setValue(loginType.copy(canRefreshQrcode = true))
                    else -> setValue(loginType)
                }
            }
            // The observer is never registered on its own; the mediator calls it for each change
            // of the distinct source.
            addSource(input) { observer.onChanged(it) }
        }
    }

    /**
     * 获取验证码
     */
    fun requestSmsCode(phone: String) {
        // Both outcomes post the same reply object. postValue can be called from any thread, which
        // covers a callback that runs off the main thread.
        repository.sendPhoneCode(phone, object : HttpCallback<Boolean>() {
            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                boolLiveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                boolLiveData.postValue(httpRes)
            }
        })
    }

    /**
     * 扫码登录：获取二维码
     */
    fun requestQrCode(qrCodeWidth: Int, qrCodeHeight: Int, userRewardCode: String) {
        repository.fetchLoginQrCode(qrCodeWidth, qrCodeHeight, userRewardCode,
            object : HttpCallback<UserLoginQrRsp>() {
                override fun onHttpFail(httpRes: IHttpRes<UserLoginQrRsp>) {
                    liveData.postValue(httpRes)
                }

                override fun onHttpSuccess(httpRes: IHttpRes<UserLoginQrRsp>) {
                    liveData.postValue(httpRes)
                }
            })
    }

    /**
     * 手机验证码登录
     */
    fun loginByPhoneCode(channelId: String, phone: String, code: String, userRewardCode: String) {
        repository.loginWithPhoneCode(channelId, phone, code, userRewardCode, object : HttpCallback<Oauth>() {
                override fun onHttpFail(httpRes: IHttpRes<Oauth>) {
                    phoneCodeLiveData.postValue(httpRes)
                }

                override fun onHttpSuccess(httpRes: IHttpRes<Oauth>) {
                    // The tag is set before posting so observers can tell which flow produced the
                    // Oauth. When data is null, nothing is tagged.
                    httpRes.data?.loginType = LoginType.PhoneCode()

                    phoneCodeLiveData.postValue(httpRes)
                }
            })
    }

    /**
     * 一键免登
     */
    fun loginByOneClick(refreshToken: String, userRewardCode: String) {
        repository.oneClickLogin(refreshToken, userRewardCode,
            object : HttpCallback<Oauth>() {
                override fun onHttpFail(httpRes: IHttpRes<Oauth>) {
                    oneClickLiveData.postValue(httpRes)
                }

                override fun onHttpSuccess(httpRes: IHttpRes<Oauth>) {
                    // Marks the Oauth as coming from one-click login before it reaches
                    // oneClickLiveData.
                    httpRes.data?.loginType = LoginType.OneClick()

                    oneClickLiveData.postValue(httpRes)
                }
            })
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun setLoginType(loginType: LoginType) {
        loginTypeState.value = loginType
    }
}
