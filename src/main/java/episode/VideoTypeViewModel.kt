/*
 * Asks the repository to clear the video collection for one video type and posts the Boolean
 * response to liveData.
 */
package episode

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.VideoCollectionApi
import com.veldato.core.http.bean.IHttpRes
import androidx.lifecycle.MutableLiveData

class VideoTypeViewModel : BaseViewModel() {

    val repository = VideoCollectionApi(this)
    val liveData = MutableLiveData<IHttpRes<Boolean>>()

    /**
     * Both callbacks post the same way; postValue keeps only the latest if calls arrive before
     * dispatch.
     */
    fun fetchVideoType(videoType: String) {
        repository.clearVideoCollection(videoType, object : HttpCallback<Boolean>() {
            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                liveData.postValue(httpRes)
            }
        })
    }
}
