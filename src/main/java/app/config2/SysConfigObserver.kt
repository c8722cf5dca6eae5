/*
 * Routes each system-config result arriving through LiveData to exactly one of two subclass
 * callbacks: onFailure for a null, failed or itemless result, otherwise onSuccess with the
 * non-empty item list.
 */
package app.config2

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.SysConfigItem
import com.veldato.ralnono.data.rsp.SystemConfigRsp
import androidx.lifecycle.Observer

abstract class SysConfigObserver : Observer<IHttpRes<SystemConfigRsp>?> {

    override fun onChanged(value: IHttpRes<SystemConfigRsp>?) {
        val t = value
        if (t == null) {
            // -1 marks the null case, since there is no response to supply a code.
            onFailure(-1, "t == null")
            return
        }
        if (t.httpIsFailed) {
            onFailure(t.returnCode, t.returnMsg)
            return
        }
        val systemConfigRsp = t.data
        if (systemConfigRsp == null || systemConfigRsp.sysConfigItemList.isNullOrEmpty()) {
            onFailure(t.returnCode, t.returnMsg + "data == null")
            return
        }
        onSuccess(systemConfigRsp.sysConfigItemList)
    }

    abstract fun onFailure(code: Int, msg: String)
    abstract fun onSuccess(sysConfigItemList: List<SysConfigItem>)
}
