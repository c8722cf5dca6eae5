package search.history

import app.base.BaseViewModel
import app.cache.SafeRunner
import app.cache.SearchHistory
import app.cache.getSearchHistoryDao
import androidx.lifecycle.MutableLiveData

class SearchHistoryViewModel : BaseViewModel() {

    val clearedLiveData by lazy { MutableLiveData<Boolean>() }
    val historyLiveData by lazy { MutableLiveData<List<SearchHistory>>() }

    fun clearAllHistory() {
        launchIO {
            SafeRunner.runOrFalse("SearchHistoryViewModel.clearAllHistory") {
                getSearchHistoryDao().deleteAll()
            }
            // The runOrFalse result is not checked, so true is posted whether or not deleteAll
            // completed.
            clearedLiveData.postValue(true)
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
            historyLiveData.postValue(historyList)
        }
    }
}
