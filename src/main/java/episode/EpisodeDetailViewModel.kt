/*
 * Deletes one episode collection entry by id and posts the server's Boolean response to liveData.
 */
package episode

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.DeleteEpisodeCollectionRequest
import com.veldato.core.http.bean.IHttpRes
import androidx.lifecycle.MutableLiveData

//remote delete
class EpisodeDetailViewModel : BaseViewModel() {
    val repository = DeleteEpisodeCollectionRequest(this)
    val liveData = MutableLiveData<IHttpRes<Boolean>>()
    private val stateLiveData = MutableLiveData<IHttpRes<Boolean>>()

    /**
     * Failure and success are posted alike, so observers read the outcome from the IHttpRes
     * itself.
     */
    fun loadDetail(id: Long) {
        repository.deleteEpisodeCollection(id, object : HttpCallback<Boolean>() {
            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                liveData.postValue(httpRes)
            }
        })
    }
}
