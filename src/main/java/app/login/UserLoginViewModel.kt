/*
 * Polls the scan-login result once per loginWithScan call and posts every reply, failed or not, to
 * liveData. On success the nested Oauth is tagged as a Scan login before posting.
 */
package app.login

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.business.login.LoginType
import com.veldato.ralnono.data.rsp.UserLoginResultRsp

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.LoginApi

class UserLoginViewModel : BaseViewModel() {

    private val repository = LoginApi(this)
    val liveData = MutableLiveData<IHttpRes<UserLoginResultRsp>>()

    /**
     * 扫码轮询登录
     */
    fun loginWithScan(
        tvLoginRequestId: String,
        clientType: String = "",
        dnum: String = "",
        termUnitParam: String = "",
        showPopup: Int = 1
    ) {
        // The optional string arguments default to empty strings, and showPopup defaults to 1.
        // showPopup is passed through as the last argument of pollLoginResult.
        repository.pollLoginResult(
            tvLoginRequestId, clientType,
            dnum, termUnitParam,
            object : HttpCallback<UserLoginResultRsp>() {
                override fun onHttpFail(httpRes: IHttpRes<UserLoginResultRsp>) {
                    liveData.postValue(httpRes)
                }

                override fun onHttpSuccess(httpRes: IHttpRes<UserLoginResultRsp>) {

                    // If data or its oauth is null, the tag is skipped and the reply is still
                    // posted.
                    httpRes.data?.oauth?.loginType = LoginType.Scan()

                    liveData.postValue(httpRes)
                }
            },
            showPopup
        )
    }

}
