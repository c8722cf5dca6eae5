/*
 * Filters a member-center VIP ad reply into one callback. onSuccess runs only for a non-failed
 * reply whose data carries a non-empty url; onError runs otherwise.
 */
package app.reward

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MemberCenterVipAdRsp
import androidx.lifecycle.Observer

abstract class VipAdObserver : Observer<IHttpRes<MemberCenterVipAdRsp>?> {

    abstract fun onError(msg: String, code: Int)

    abstract fun onSuccess(memberCenterVipAdRsp: MemberCenterVipAdRsp)

    override fun onChanged(t: IHttpRes<MemberCenterVipAdRsp>?) {
        if(t == null){
            onError("t == null", -1)
            return
        }
        if(t.httpIsFailed){
            onError(t.returnMsg, t.returnCode)
            return
        }

        val memberCenterVipAdRsp = t.data
        // Missing data reuses the server's returnMsg, unlike ProductListObserver, which reports a
        // fixed text in this case.
        if(memberCenterVipAdRsp == null){
            onError(t.returnMsg, t.returnCode)
            return
        }
        if(memberCenterVipAdRsp.url.isNullOrEmpty()){
            onError("adUrl is null", t.returnCode)
            return
        }

        onSuccess(memberCenterVipAdRsp)
    }
}
