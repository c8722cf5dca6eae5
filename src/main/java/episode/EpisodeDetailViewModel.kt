package episode

import app.account.HttpResultCallback
import app.base.BaseViewModel
import app.remote.DeleteEpisodeCollectionRequest
import com.veldato.core.http.bean.IHttpRes
import app.coroutinescope.n_2

//remote delete
class EpisodeDetailViewModel : BaseViewModel() {
    val repository = DeleteEpisodeCollectionRequest(this)
    val liveData = n_2<IHttpRes<Boolean>>()
    private val stateLiveData = n_2<IHttpRes<Boolean>>()

    fun loadDetail(id: Long) {
        // Both outcomes hand the same response to liveData, and nothing else here marks which
        // callback fired, so observers have to judge the result from the response's fields.
        repository.deleteEpisodeCollection(id, object : HttpResultCallback<Boolean> {
            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                liveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                liveData.l(httpRes)
            }
        })
    }
}
