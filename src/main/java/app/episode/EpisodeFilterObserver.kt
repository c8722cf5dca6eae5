/*
 * A LiveData observer that turns a filter reply into the lists a screen shows. A null reply goes
 * to onError with code -1. A failed reply, or one with null data, goes to onError with the reply's
 * code. Otherwise onFiltersLoaded gets the server's filters, each with its first item checked,
 * plus a left list of copies.
 */
package app.episode

import androidx.lifecycle.Observer
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp.EpisodeFilter
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp.EpisodeFirstFilter

abstract class EpisodeFilterObserver : Observer<IHttpRes<EpisodeFilterRsp>?> {

    /** 目标过滤器类型，默认3 */
    var targetFilterType: Int = 3

    abstract fun onFiltersLoaded(filters: List<EpisodeFilter>, leftFilters: List<EpisodeFirstFilter>)
    abstract fun onError(msg: String?, code: Int)

    override fun onChanged(t: IHttpRes<EpisodeFilterRsp>?) {
        val data = t ?: run {
            onError("t == null", -1)
            return
        }
        if (data.httpIsFailed) {
            onError(data.returnMsg, data.returnCode)
            return
        }
        val rsp = data.data ?: run {
            onError("data is null", data.returnCode)
            return
        }

        // 构建左侧筛选列表
        val leftFilters = ArrayList<EpisodeFirstFilter>()
        // Takes the items of the filter whose type is targetFilterType and drops its first item.
        // The list stays empty if no filter has that type.
        rsp.filters.find { it.filter == targetFilterType }?.let { filter ->
            leftFilters.addAll(filter.firstFilters.map { it.copy() })
            // With target items [A, B, C], the left list becomes copies [B, C].
            if (leftFilters.size > 0) {
                leftFilters.removeAt(0)
            }
        }

        // 默认选中第一个过滤项
        rsp.filters.forEach { it.firstFilters.getOrNull(0)?.isCheck = true }

        // The left list's copies are made before the first items are checked, so checking A in
        // rsp.filters leaves every copy's isCheck as the server sent it.
        onFiltersLoaded(rsp.filters, leftFilters)
    }
}
