/*
 * Drives the sign-in flows: requesting a phone verification code, logging in by phone code or
 * refresh token, and fetching a login QR code and then asking for its result. The callback methods
 * run their service call inside the inherited request helper. The suspend variants call the
 * service directly and return the raw HttpRes, so checking the result and handling errors is left
 * to the calling coroutine.
 */
package app.remote

import android.os.Build
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.data.param.GetPhoneCodeParam
import com.veldato.ralnono.data.param.OneClickLoginParam
import com.veldato.ralnono.data.param.PhoneCodeLoginParam
import com.veldato.ralnono.data.param.UserLoginParam
import com.veldato.ralnono.data.param.UserLoginResultParam
import com.veldato.ralnono.data.rsp.Oauth
import com.veldato.ralnono.data.rsp.UserLoginQrRsp
import com.veldato.ralnono.data.rsp.UserLoginResultRsp
import com.veldato.ralnono.http.bean.HttpRes
import com.veldato.tvlog.DeviceUtil
import app.account.BaseApiService
import app.account.HttpCallback
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

/**
 * Each method wraps its endpoint payload in a RequestParam's data field and resolves the
 * RalnoNoApiService through ServiceLocator on every call.
 */
class LoginApi(
    uiActionEvent: LoadingToastView?
) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    /**
     * Requests a verification code for phone via getPhoneCode and reports a Boolean result through
     * an HttpCallback rather than a DataCallback.
     */
    fun sendPhoneCode(phone: String, callback: HttpCallback<Boolean>) {
        request(callback) {
            val request = ServiceLocator.resolve(this@LoginApi)
            val params = RequestParam<GetPhoneCodeParam>().apply {
                data = GetPhoneCodeParam(phone)
            }
            request.getPhoneCode(params)
        }
    }

    /**
     * Fetches a QR code sized qrCodeWidth by qrCodeHeight, tagging the request with device
     * identity fields and userRewardCode.
     */
    fun fetchLoginQrCode(
        qrCodeWidth: Int,
        qrCodeHeight: Int,
        userRewardCode: String,
        callback: DataCallback<UserLoginQrRsp>
    ) {
        request(callback) {
            val request = ServiceLocator.resolve(this@LoginApi)
            val params = RequestParam<UserLoginParam>().apply {
                // Fields go in by position: brand, Android id, the model, device and board strings
                // joined with no separator, a fixed string literal, the MAC address, the two sizes
                // and the reward code. The literal also appears in requestLoginQr, so keep the two
                // in step.
                data = UserLoginParam(
                    Build.BRAND,
                    DeviceUtil.getAndroidId(MainApplicationLike.context()),
                    Build.MODEL + Build.DEVICE + Build.BOARD,
                    "1.8.00.02",
                    DeviceUtil.getAddressMAC(MainApplicationLike.context()),
                    qrCodeWidth,
                    qrCodeHeight,
                    userRewardCode
                )
            }
            request.getUserLoginQr(params)
        }
    }

    /**
     * Asks for the outcome of the login identified by tvLoginRequestId. Each call sends one
     * request, and repeating it until a result arrives is left to the caller.
     */
    fun pollLoginResult(
        tvLoginRequestId: String,
        clientType: String,
        dnum: String,
        termUnitParam: String,
        callback: DataCallback<UserLoginResultRsp>,
        showPopup: Int
    ) {
        request(callback) {
            val request = ServiceLocator.resolve(this@LoginApi)
            val params = RequestParam<UserLoginResultParam>().apply {
                // showPopup goes last, after the four identifiers, matching UserLoginResultParam's
                // positional order.
                data = UserLoginResultParam(tvLoginRequestId, clientType, dnum, termUnitParam, showPopup)
            }
            request.getUserLoginResult(params)
        }
    }

    /**
     * Exchanges a stored refreshToken, together with userRewardCode, for an Oauth result without
     * any code entry by the user.
     */
    fun oneClickLogin(refreshToken: String, userRewardCode: String, callback: HttpCallback<Oauth>) {
        request(callback) {
            val request = ServiceLocator.resolve(this@LoginApi)
            val params = RequestParam<OneClickLoginParam>().apply {
                data = OneClickLoginParam(refreshToken, userRewardCode)
            }
            request.oneClickLogin(params)
        }
    }

    /**
     * Submits phone and the received code with channelId and userRewardCode, and reports the Oauth
     * result through callback.
     */
    fun loginWithPhoneCode(
        channelId: String,
        phone: String,
        code: String,
        userRewardCode: String,
        callback: HttpCallback<Oauth>
    ) {
        request(callback) {
            val request = ServiceLocator.resolve(this@LoginApi)
            val params = RequestParam<PhoneCodeLoginParam>().apply {
                data = PhoneCodeLoginParam(channelId, phone, code, userRewardCode)
            }
            request.phoneCodeLogin(params)
        }
    }

    /**
     * Suspending form of fetchLoginQrCode that returns HttpRes instead of going through request.
     * The size defaults to 800 by 800, and no reward code argument is passed.
     */
    suspend fun requestLoginQr(qrCodeWidth: Int = 800, qrCodeHeight: Int = 800): HttpRes<UserLoginQrRsp> {
        val request = ServiceLocator.resolve(this@LoginApi)
        // No try block wraps this call, so any exception from the service propagates to the
        // calling coroutine.
        return request.getUserLoginQr(
            RequestParam<UserLoginParam>().apply {
                data = UserLoginParam(
                    Build.BRAND,
                    DeviceUtil.getAndroidId(MainApplicationLike.context()),
                    Build.MODEL + Build.DEVICE + Build.BOARD,
                    "1.8.00.02",
                    DeviceUtil.getAddressMAC(MainApplicationLike.context()),
                    qrCodeWidth, qrCodeHeight
                )
            }
        )
    }

    /**
     * Suspending lookup of a login result by tvLoginRequestId and the three given identifiers,
     * returning HttpRes for the caller to inspect.
     */
    suspend fun requestLoginResult(
        tvLoginRequestId: String,
        clientType: String,
        dnum: String,
        termUnitParam: String,
        showPop: Boolean
    ): HttpRes<UserLoginResultRsp> {
        val request = ServiceLocator.resolve(this@LoginApi)
        return request.getUserLoginResult(
            RequestParam<UserLoginResultParam>().apply {
                // Named arguments set only these four fields, so any other UserLoginResultParam
                // fields take their declared defaults.
                data = UserLoginResultParam(
                    tvLoginRequestId = tvLoginRequestId,
                    clientType = clientType,
                    dnum = dnum,
                    termUnitParam = termUnitParam
                )
            }
        )
    }

    /**
     * Looks up a login result using only the request id. clientType, dnum and termUnitParam are
     * sent as empty strings.
     */
    suspend fun queryLoginResult(tvLoginRequestId: String):
            HttpRes<UserLoginResultRsp> {
        val request = ServiceLocator.resolve(this@LoginApi)
        return request.getUserLoginResult(
            RequestParam<UserLoginResultParam>().apply {
                data = UserLoginResultParam(
                    tvLoginRequestId = tvLoginRequestId,
                    clientType = "",
                    dnum = "",
                    termUnitParam = ""
                )
            }
        )
    }
}
