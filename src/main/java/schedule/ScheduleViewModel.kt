/*
 * Wraps ScheduleRequest and publishes its responses as LiveData. loadSchedule calls the
 * repository's deleteSchedule and posts the ScheduleRsp to liveData. loadScheduleList fetches a
 * page of schedules into scheduleList. In both flows, failures and successes go to the same
 * LiveData through postValue.
 */
package schedule

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.ScheduleRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ScheduleListRsp
import com.veldato.ralnono.data.rsp.ScheduleRsp
import androidx.lifecycle.MutableLiveData

class ScheduleViewModel : BaseViewModel() {

    private val repository = ScheduleRequest(this)

    /**
     * Holds the paged list responses and is exposed as scheduleList.
     */
    private val scheduleLiveData = MutableLiveData<IHttpRes<ScheduleListRsp>>()

    /**
     * Holds single ScheduleRsp results. It is public directly and also aliased by liveData.
     */
    val scheduleListLiveData = MutableLiveData<IHttpRes<ScheduleRsp>>()

    fun loadSchedule(columnContentId: Long, type: Int) {
        // Despite the method's name, this sends deleteSchedule for the given id and type.
        repository.deleteSchedule(columnContentId, type,object : HttpCallback<ScheduleRsp>() {

            override fun onHttpFail(httpRes: IHttpRes<ScheduleRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<ScheduleRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }

    val liveData: MutableLiveData<IHttpRes<ScheduleRsp>>
        get() = scheduleListLiveData

    val scheduleList: MutableLiveData<IHttpRes<ScheduleListRsp>>
        get() = scheduleLiveData

    fun loadScheduleList(currentPage: Int, pageSize: Int) {

        repository.fetchScheduleList(currentPage, pageSize, object : HttpCallback<ScheduleListRsp>() {

            override fun onHttpFail(httpRes: IHttpRes<ScheduleListRsp>) {
                // Errors are posted too, so observers inspect the IHttpRes to tell them apart.
                scheduleList.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<ScheduleListRsp>) {
                scheduleList.postValue(httpRes)
            }
        })
    }
}
