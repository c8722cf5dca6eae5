/*
 * Turns each emitted HTTP result carrying a UserInfoRsp into one callback: a null result, a failed
 * result or missing data goes to onError, and anything else goes to onSuccess.
 */
package app.user

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserInfoRsp
import androidx.lifecycle.Observer

abstract class UserInfoObserver : Observer<IHttpRes<UserInfoRsp>?> {
    override fun onChanged(t: IHttpRes<UserInfoRsp>?) {
        if (t == null) {
            // A null result has no response code, so -1 is reported.
            onError("t == null",-1)
            return
        }
        if (t.httpIsFailed) {
            onError(t.returnMsg,t.returnCode)
            return
        }
        val userInfoRsp = t.data?:run {
            onError("userInfoRsp == null",t.returnCode)
            return
        }
        onSuccess(userInfoRsp)
    }

    abstract fun onSuccess(userInfoRsp: UserInfoRsp)
    abstract fun onError(msg: String,code:Int)

}
