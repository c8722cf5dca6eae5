package schedule

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.ScheduleRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ScheduleListRsp
import com.veldato.ralnono.data.rsp.ScheduleRsp
import app.coroutinescope.n_2

class ScheduleViewModel : BaseViewModel() {

    private val repository = ScheduleRequest(this)

    private val scheduleLiveData = n_2<IHttpRes<ScheduleListRsp>>()

    val scheduleListLiveData = n_2<IHttpRes<ScheduleRsp>>()

    /**
     * The response of deleteSchedule goes to liveData on both paths, and httpRes is the only way
     * to tell failure from success.
     */
    fun loadSchedule(columnContentId: Long, type: Int) {
        repository.deleteSchedule(columnContentId, type,object : HttpCallback<ScheduleRsp> {

            override fun onHttpFail(httpRes: IHttpRes<ScheduleRsp>) {
                liveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<ScheduleRsp>) {
                liveData.l(httpRes)
            }
        })
    }

    val liveData: n_2<IHttpRes<ScheduleRsp>>
        get() = scheduleListLiveData

    val scheduleList: n_2<IHttpRes<ScheduleListRsp>>
        get() = scheduleLiveData

    fun loadScheduleList(currentPage: Int, pageSize: Int) {

        // Paged results go to scheduleList on both paths, kept apart from liveData.
        repository.fetchScheduleList(currentPage, pageSize, object : HttpCallback<ScheduleListRsp> {

            override fun onHttpFail(httpRes: IHttpRes<ScheduleListRsp>) {
                scheduleList.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<ScheduleListRsp>) {
                scheduleList.l(httpRes)
            }
        })
    }
}
