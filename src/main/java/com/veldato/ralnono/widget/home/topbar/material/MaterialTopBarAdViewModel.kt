/*
 * Requests top-bar material for one placement and publishes every outcome through a single
 * LiveData. Success and failure both write the same field, so observers must check the result's
 * own success flag, and a newer response replaces the older one.
 */
package com.veldato.ralnono.widget.home.topbar.material

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.TopBarMaterialRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MaterialTopBarRsp

class MaterialTopBarAdViewModel : BaseViewModel() {

    private val dataSource = TopBarMaterialRequest(this)

    /**
     * This is set with value, which LiveData only permits on the main thread, so the callback has
     * to be delivered there.
     */
    val liveData = MutableLiveData<IHttpRes<MaterialTopBarRsp>>()

    fun getMaterial(putPosition: Int) {
        dataSource.loadTopBarMaterialIndex(putPosition, object : HttpCallback<MaterialTopBarRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<MaterialTopBarRsp>) {
                liveData.value = httpRes
            }

            override fun onHttpFail(httpRes: IHttpRes<MaterialTopBarRsp>) {
                liveData.value = httpRes
            }
        })
    }

}
