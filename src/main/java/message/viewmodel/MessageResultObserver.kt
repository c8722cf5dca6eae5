package message.viewmodel

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserMessageRsp
import androidx.lifecycle.Observer

abstract class MessageResultObserver : Observer<IHttpRes<UserMessageRsp>?> {

    abstract fun onSuccess(msgResult: UserMessageRsp)

    abstract fun onFail(msg:String,code: Int)

    abstract fun onFirstPage()

    override fun onChanged(t: IHttpRes<UserMessageRsp>?) {
        if(t == null){
            onFail("t == null", -1)
            return
        }

        if (t.httpIsFailed) {
            onFail(t.returnMsg, t.returnCode)
            return
        }
        val  result = t.data?.result
        // An empty or missing result list goes to onFail with an empty message, even when the HTTP
        // call succeeded.
        if(t.data == null || result == null || result.isEmpty()){
            onFail("", t.returnCode)
            return
        }
        // On page 1, onFirstPage runs before onSuccess.
        if (t.data!!.currentPage == 1) {
            onFirstPage()
        }
        onSuccess(t.data!!)
    }
}
