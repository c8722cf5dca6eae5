/*
 * Loads the episode filter options and turns the user's checked options into request parameter
 * strings. loadFilters posts every response, success or failure, to liveData for the screen to
 * observe. collectSelectedFilterIds fills the shared selectedFirstFilterIds list from either the
 * top or the left filter data. The two build methods then join its result into strings separated
 * by underscores and commas.
 */
package app.episode

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.remote.EpisodeFilterDataSource
import app.account.HttpCallback
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp

class EpisodeFilterViewModel : BaseViewModel() {

    /**
     * Created on first access to repository, and the data source receives this view model.
     */
    private val repositoryLazy = lazy { EpisodeFilterDataSource(this) }
    private val liveDataLazy = lazy { MutableLiveData<IHttpRes<EpisodeFilterRsp>>() }
    
    /**
     * Every collectSelectedFilterIds call clears and refills this list and returns this same
     * object, so a result held by a caller changes on the next call.
     */
    val selectedFirstFilterIds = mutableListOf<Int>()

    val repository: EpisodeFilterDataSource
        get() = repositoryLazy.value

    val liveData: MutableLiveData<IHttpRes<EpisodeFilterRsp>>
        get() = liveDataLazy.value

    /**
     * 加载全部剧集筛选项列表
     */
    fun loadFilters() {
        // Both callbacks post the raw response, so observers must check the failure flag
        // themselves. postValue can be called from any thread.
        repository.getEpisodeFilter(object : HttpCallback<EpisodeFilterRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<EpisodeFilterRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<EpisodeFilterRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }

    /**
     * 收集过滤器选中的项
     * @param isFilterBtn 是否来自顶部筛选按钮
     * @param topFilterData 顶部筛选数据
     * @param leftFilterData 左侧筛选数据
     * @return 选中的过滤器ID列表
     */
    fun collectSelectedFilterIds(
        isFilterBtn: Boolean,
        topFilterData: List<EpisodeFilterRsp.EpisodeFilter>,
        leftFilterData: List<EpisodeFilterRsp.EpisodeFirstFilter>
    ): List<Int> {
        selectedFirstFilterIds.clear()
        if (isFilterBtn) {
            topFilterData.forEach { filter ->
                filter.firstFilters.forEach { firstFilter ->
                    if (firstFilter.isCheck == true) {
                        selectedFirstFilterIds.add(firstFilter.firstFilter)
                    }
                }
            }
        } else {
            // In left mode the loop returns at the first checked entry, so the list holds at most
            // one id. With nothing checked it comes back empty.
            leftFilterData.forEach { firstFilter ->
                if (firstFilter.isCheck == true) {
                    selectedFirstFilterIds.add(firstFilter.firstFilter)
                    return selectedFirstFilterIds
                }
            }
        }
        return selectedFirstFilterIds
    }

    /**
     * 构建过滤参数
     */
    fun buildFilterParam(topFilterData: List<EpisodeFilterRsp.EpisodeFilter>): String {
        val stringBuilderParent = StringBuilder()
        val stringBuilderChild = StringBuilder()

        // All top filters are joined, whether checked or not; for example, filter values 3 and 5
        // give "3_5".
        topFilterData.forEachIndexed { index, filter ->
            if (index != 0) stringBuilderParent.append("_")
            stringBuilderParent.append(filter.filter)
        }

        val selectedIds = collectSelectedFilterIds(true, topFilterData, ArrayList())
        selectedIds.forEachIndexed { index, id ->
            if (index != 0) stringBuilderChild.append("_")
            stringBuilderChild.append(id)
        }

        val filterId = stringBuilderChild.toString()
        val filterFirst = stringBuilderParent.toString()
        // With checked ids 12 and 40 the result is "3_5,12_40". If nothing is checked, or the top
        // data is empty, the whole parameter is an empty string.
        return if (filterId.isNotEmpty() && filterFirst.isNotEmpty()) {
            "$filterFirst,$filterId"
        } else ""
    }

    /**
     * 构建首个过滤参数
     */
    fun buildFirstFilterParam(
        itemPosition: Int,
        leftFilterData: List<EpisodeFilterRsp.EpisodeFirstFilter>,
        rcmdId: String
    ): String {
        val selectedIds = collectSelectedFilterIds(false, ArrayList(), leftFilterData)
        // With itemPosition 2 and checked id 7 this gives "-1,7,2,-1,-1,-1," followed by rcmdId.
        // With nothing checked the second field is 0.
        return if (selectedIds.isEmpty()) {
            "-1,0,$itemPosition,-1,-1,-1,$rcmdId"
        } else {
            val filterId = selectedIds[0]
            "-1,$filterId,$itemPosition,-1,-1,-1,$rcmdId"
        }
    }
}
