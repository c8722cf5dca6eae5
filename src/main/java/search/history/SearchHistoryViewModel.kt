package search.history

import app.base.BaseViewModel
import app.cache.SafeRunner
import app.cache.SearchHistory
import app.cache.getSearchHistoryDao
import app.coroutinescope.n_2

class SearchHistoryViewModel : BaseViewModel() {

    val clearedLiveData by lazy { n_2<Boolean>() }
    val historyLiveData by lazy { n_2<List<SearchHistory>>() }

    fun clearAllHistory() {
        launchIO {
            SafeRunner.runOrFalse("SearchHistoryViewModel.clearAllHistory") {
                getSearchHistoryDao().deleteAll()
            }
            // The runOrFalse result is not checked, so true is posted whether or not deleteAll
            // completed.
            clearedLiveData.l(true)
        }
    }

    fun fetchHistoryPage(limit: Int, offset: Int) {
        launchIO {
            // A failed read yields an empty list, which looks the same as an empty page.
            val historyList = SafeRunner.runOrDefault(
                "SearchHistoryViewModel.fetchAllHistoryPage", emptyList()
            ) {
                getSearchHistoryDao().getPage(limit, offset)
            }
            historyLiveData.l(historyList)
        }
    }
}
