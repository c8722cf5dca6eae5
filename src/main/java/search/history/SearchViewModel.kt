package search.history

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.SearchRepository
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EmptyRsp
import com.veldato.ralnono.data.rsp.SearchHomeRsp
import com.veldato.ralnono.data.rsp.SearchRelatedWordRsp
import com.veldato.ralnono.data.rsp.SearchResultRsp

/**
 * Search page data: home recommendations, related words for the typed pinyin, the result pages,
 * and the report of a clicked result. Success and failure both go to the LiveData; observers tell
 * them apart from the IHttpRes itself.
 */
class SearchViewModel : BaseViewModel() {

    private val repository = SearchRepository(this)

    val homeLiveData: MutableLiveData<IHttpRes<SearchHomeRsp>> = MutableLiveData()

    val relatedWordLiveData: MutableLiveData<IHttpRes<SearchRelatedWordRsp>> = MutableLiveData()

    val searchResultLiveData: MutableLiveData<IHttpRes<SearchResultRsp>> = MutableLiveData()

    fun loadHomeData() {
        repository.getSearchHome(PostCallback(homeLiveData))
    }

    fun searchRelatedWords(episodePy: String?) {
        repository.getSearchRelatedWord(episodePy ?: "", PostCallback(relatedWordLiveData))
    }

    fun searchEpisodes(episodePy: String?, currentPage: Int, pageSize: Int) {
        repository.getSearchResult(currentPage, pageSize, episodePy, PostCallback(searchResultLiveData))
    }

    /**
     * Reports the clicked result; the reply has no consumer.
     */
    fun saveSearchHistory(episodeNo: String, recordType: Int) {
        repository.reportSearchResultClick(episodeNo, recordType, object : HttpCallback<EmptyRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<EmptyRsp>) = Unit

            override fun onHttpFail(httpRes: IHttpRes<EmptyRsp>) = Unit
        })
    }

    private class PostCallback<T>(private val target: MutableLiveData<IHttpRes<T>>) : HttpCallback<T>() {
        override fun onHttpSuccess(httpRes: IHttpRes<T>) {
            target.value = httpRes
        }

        override fun onHttpFail(httpRes: IHttpRes<T>) {
            target.value = httpRes
        }
    }
}
