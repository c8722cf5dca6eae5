/*
 * Delivers a QR-code reply to handleQrCode only when it is not failed and its data carries both
 * qrCodeBase64 and tvLoginRequestId. A null reply is ignored.
 */
package app.login

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserLoginQrRsp

import androidx.lifecycle.Observer

abstract class UserLoginQrObserver : Observer<IHttpRes<UserLoginQrRsp>?> {
    override fun onChanged(t: IHttpRes<UserLoginQrRsp>?) {
        t ?: return
        t.data?.takeIf {
            it.qrCodeBase64 != null && it.tvLoginRequestId != null  //二维码内容，轮询需要使用的参数
        }?.let {
            if (t.httpIsFailed) {
                handleError(t.returnMsg, t.returnCode)
            } else {
                handleQrCode(it)
            }
        } ?: run {
            // Data missing either field counts as absent. A successful reply like that reports the
            // placeholder text, while a failed one reports the server's message.
            handleError(if (t.httpIsFailed) t.returnMsg else "userLoginQrRsp == null", t.returnCode)
        }
    }

    abstract fun handleError(msg: String, code: Int)

    abstract fun handleQrCode(userLoginQrRsp: UserLoginQrRsp)
}
