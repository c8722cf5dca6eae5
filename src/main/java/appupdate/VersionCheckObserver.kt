/*
 * Sorts a nullable version-check response into exactly one callback: onVersionReceived with the
 * data, or onError with a message and code. A null response reports -1; a failed or data-less
 * response reports its returnCode.
 */
package appupdate

import androidx.lifecycle.Observer
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.VersionInfoRsp

abstract class VersionCheckObserver : Observer<IHttpRes<VersionInfoRsp>?> {
    override fun onChanged(t: IHttpRes<VersionInfoRsp>?) {
        if (t == null) {
            onError("t == null", -1)
            return
        }
        if (t.httpIsFailed) {
            onError(t.returnMsg, t.returnCode)
            return
        }
        t.data?.let(::onVersionReceived) ?: onError("data is null", t.returnCode)
    }

    abstract fun onVersionReceived(versionInfoRsp: VersionInfoRsp)

    abstract fun onError(msg: String, code: Int)
}
