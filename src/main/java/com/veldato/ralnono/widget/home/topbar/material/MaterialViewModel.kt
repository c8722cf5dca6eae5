/*
 * Requests the material index for one placement and publishes every outcome through a single
 * LiveData. Success and failure both land in the same field, so observers must check the result's
 * success flag, and each newer response overwrites the previous one.
 */
package com.veldato.ralnono.widget.home.topbar.material

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.MaterialIndexRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MaterialIndexRsp

class MaterialViewModel : BaseViewModel() {

    private val dataSource = MaterialIndexRequest(this)

    /**
     * This is written with value, which LiveData accepts only on the main thread, so the callback
     * must arrive there.
     */
    val liveData = MutableLiveData<IHttpRes<MaterialIndexRsp>>()

    fun getMaterial(putPosition: Int) {
        dataSource.loadMaterialIndex(putPosition, object : HttpCallback<MaterialIndexRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<MaterialIndexRsp>) {
                liveData.value = httpRes
            }

            override fun onHttpFail(httpRes: IHttpRes<MaterialIndexRsp>) {
                liveData.value = httpRes
            }
        })
    }

}
