package app.login

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.Oauth

import androidx.lifecycle.Observer

abstract class OauthResultObserver : Observer<IHttpRes<Oauth>?> {
    override fun onChanged(t: IHttpRes<Oauth>?) {
        // A null response is dropped without any callback.
        t ?: return
        // Missing data is checked before httpIsFailed, so a failed reply with no data gets the
        // fixed message, not the server's message.
        t.data?.let {
            if (t.httpIsFailed) {
                handleError(t.returnMsg, t.returnCode)
            } else {
                handleOauth(it)
            }
        } ?: run {
            handleError("LoginRsp == null", t.returnCode)
        }
    }

    abstract fun handleError(msg: String, code: Int)

    abstract fun handleOauth(oauth: Oauth)
}
