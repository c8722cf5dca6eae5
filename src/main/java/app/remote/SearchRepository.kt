/*
 * Wraps four search endpoints of the shared api service: the search home, related words for typed
 * text, paged search results and click reporting. Each method builds its typed parameter, wraps it
 * in a RequestParam, and passes that call to the inherited request helper together with the
 * caller's DataCallback. The class keeps no state of its own, and the shown code imposes no order
 * between the calls.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.param.SearchRelatedWordParam
import com.veldato.ralnono.data.param.SearchResultClickParam
import com.veldato.ralnono.data.param.SearchResultParam
import com.veldato.ralnono.data.rsp.EmptyRsp
import com.veldato.ralnono.data.rsp.SearchHomeRsp
import com.veldato.ralnono.data.rsp.SearchRelatedWordRsp
import com.veldato.ralnono.data.rsp.SearchResultRsp
import mvvm.LoadingToastView

class SearchRepository(uiActionEvent: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun getSearchHome(
        callback: DataCallback<SearchHomeRsp>,
    ) {
        request(callback) {
            // The search home takes no query fields, so an empty default parameter is sent.
            api().fetchSearchHome(RequestParam<DefaultRequestParam>().apply {
                data = DefaultRequestParam()
            })
        }
    }

    fun getSearchRelatedWord(
        episodePy: String,
        callback: DataCallback<SearchRelatedWordRsp>,
    ) {
        request(callback) {
            api().fetchSearchRelatedWord(RequestParam<SearchRelatedWordParam>().apply {
                // The typed text is the only field here, and it must be non-null, unlike in
                // getSearchResult.
                data = SearchRelatedWordParam(episodePy)
            })
        }
    }

    fun getSearchResult(
        currentPage: Int,
        pageSize: Int,
        episodePy: String?,
        callback: DataCallback<SearchResultRsp>,
    ) {
        request(callback) {
            api().fetchSearchResult(
                RequestParam<SearchResultParam>().apply {
                    // Arguments are positional in the order text, page, size, which differs from
                    // this method's parameter order, so reordering either side would silently swap
                    // values; a null episodePy is forwarded as-is.
                    data = SearchResultParam(episodePy, currentPage, pageSize)
                })
        }
    }

    fun reportSearchResultClick(
        episodeNo: String,
        recordType: Int,
        callback: DataCallback<EmptyRsp>,
    ) {
        request(callback) {
            api().uploadSearchResultClick(
                RequestParam<SearchResultClickParam>().apply {
                    // Both values go unchecked into the click report, and the EmptyRsp type means
                    // the callback gets no useful payload.
                    data = SearchResultClickParam(episodeNo, recordType)
                })
        }
    }

}
