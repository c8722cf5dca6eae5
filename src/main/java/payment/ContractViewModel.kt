/*
 * Runs three contract requests: the list by page, the current detail, and a release by code. Each
 * request publishes its raw response on its own LiveData. The list LiveData is private behind a
 * getter, while the detail and release LiveData are public properties. None of the calls depend on
 * each other.
 */
package payment

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.ContractRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ContractInfo
import com.veldato.ralnono.data.rsp.ContractInfoRsp
import com.veldato.ralnono.data.rsp.ReleaseContactRsp
import androidx.lifecycle.MutableLiveData

/**
 * @description：contract ViewModel
 */
class ContractViewModel : BaseViewModel() {
    private val contractRepository: ContractRequest = ContractRequest(this)
    private val contractListLiveData = MutableLiveData<IHttpRes<ContractInfoRsp>>()
    /** 合同详情 */
    val liveData = MutableLiveData<IHttpRes<ContractInfo>>()
    val releaseLiveData = MutableLiveData<IHttpRes<ReleaseContactRsp>>()

    /**
     * 获取合同列表
     * @param currentPage 页码数
     * @param pageSize 每页有多少条
     */
    fun loadContracts(currentPage: Int, pageSize: Int) {
        // Page number and size go to getContractHistory exactly as given, with no range check in
        // this method.
        contractRepository.getContractHistory(
            currentPage, pageSize, object :
                HttpCallback<ContractInfoRsp>() {
                override fun onHttpSuccess(httpRes: IHttpRes<ContractInfoRsp>) {
                    getContractListLiveData().postValue(httpRes)
                }

                override fun onHttpFail(httpRes: IHttpRes<ContractInfoRsp>) {
                    getContractListLiveData().postValue(httpRes)
                }
            }
        )
    }

    fun getContractListLiveData(): MutableLiveData<IHttpRes<ContractInfoRsp>> {
        return contractListLiveData
    }

    /**
     * 获取合同详情
     */
    fun loadContractDetail() {
        contractRepository.getContractInfo(object : HttpCallback<ContractInfo>() {
            override fun onHttpSuccess(httpRes: IHttpRes<ContractInfo>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<ContractInfo>) {
                liveData.postValue(httpRes)
            }
        })
    }

    /**
     * 释放合同
     */
    fun releaseContract(contractCode: String) {
        // contractCode is forwarded unchanged, and observers of releaseLiveData must check the
        // response to see whether the release succeeded.
        contractRepository.releaseContract(contractCode, object : HttpCallback<ReleaseContactRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<ReleaseContactRsp>) {
                releaseLiveData.postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<ReleaseContactRsp>) {
                releaseLiveData.postValue(httpRes)
            }
        })
    }
}
