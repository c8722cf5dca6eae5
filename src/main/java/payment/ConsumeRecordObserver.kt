/*
 * Sorts a consume-record response into exactly one callback. onRecordsLoaded fires only when the
 * data holds a non-empty result list; everything else goes to onRequestFailed.
 */
package payment

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ConsumeRecordRsp
import androidx.lifecycle.Observer

/**
 * 观察消费记录数据的请求结果。
 */
abstract class ConsumeRecordObserver : Observer<IHttpRes<ConsumeRecordRsp>?> {
override fun
onChanged(t: IHttpRes<ConsumeRecordRsp>?) {
    if (null == t) {
        onRequestFailed("t == null", -1)
        return
    }

    if
            (t.httpIsFailed) {
        onRequestFailed(t.returnMsg, t.returnCode)
        return
    }
    val
            dataWrapper = t.data
    if (dataWrapper != null) {
        val result = dataWrapper.result
        if (result != null
            && result.size > 0
        ) {
            onRecordsLoaded(dataWrapper)
            return
        }
    }

    // Reached by a non-failed response whose data or result is null or empty, so an empty page is
    // reported as a failure with an empty message and the server's code.
    onRequestFailed("", t.returnCode)
}

abstract fun onRecordsLoaded(consumeResult: ConsumeRecordRsp)
abstract fun onRequestFailed(msg: String, code: Int)
}
