package episode

import app.account.HttpResultCallback
import app.base.BaseViewModel
import app.remote.VideoCollectionApi
import com.veldato.core.http.bean.IHttpRes
import app.coroutinescope.n_2

class VideoTypeViewModel : BaseViewModel() {

    val repository = VideoCollectionApi(this)
    val liveData = n_2<IHttpRes<Boolean>>()

    fun fetchVideoType(videoType: String) {
        // Success and failure both store the response as it is, so observers must read the
        // response to tell the two apart.
        repository.clearVideoCollection(videoType, object : HttpResultCallback<Boolean> {
            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                liveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                liveData.l(httpRes)
            }
        })
    }
}
