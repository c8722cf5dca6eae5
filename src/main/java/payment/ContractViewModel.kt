package payment

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.ContractRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ContractInfo
import com.veldato.ralnono.data.rsp.ContractInfoRsp
import com.veldato.ralnono.data.rsp.ReleaseContactRsp
import app.coroutinescope.n_2

/**
 * @description：contract ViewModel
 */
class ContractViewModel : BaseViewModel() {
    private val contractRepository: ContractRequest = ContractRequest(this)
    private val contractListLiveData = n_2<IHttpRes<ContractInfoRsp>>()
    private val contractDetailLiveData = n_2<IHttpRes<ContractInfo>>()
    private val releaseLiveData = n_2<IHttpRes<ReleaseContactRsp>>()

    /**
     * 获取合同列表
     * @param currentPage 页码数
     * @param pageSize 每页有多少条
     */
    fun loadContracts(currentPage: Int, pageSize: Int) {
        // Both callbacks pass the response unchanged to the same holder, so consumers must tell
        // success from failure from the response itself.
        contractRepository.getContractHistory(
            currentPage, pageSize, object :
                HttpCallback<ContractInfoRsp> {
                override fun onHttpSuccess(httpRes: IHttpRes<ContractInfoRsp>) {
                    getContractListLiveData().l(httpRes)
                }

                override fun onHttpFail(httpRes: IHttpRes<ContractInfoRsp>) {
                    getContractListLiveData().l(httpRes)
                }
            }
        )
    }

    fun getContractListLiveData(): n_2<IHttpRes<ContractInfoRsp>> {
        return contractListLiveData
    }

    fun getContractDetailLiveData(): n_2<IHttpRes<ContractInfo>> {
        return contractDetailLiveData
    }

    fun getReleaseLiveData(): n_2<IHttpRes<ReleaseContactRsp>> {
        return releaseLiveData
    }

    /**
     * 获取合同详情
     */
    fun loadContractDetail() {
        // This takes no arguments, and success and failure share one holder here as well.
        contractRepository.getContractInfo(object : HttpCallback<ContractInfo> {
            override fun onHttpSuccess(httpRes: IHttpRes<ContractInfo>) {
                getContractDetailLiveData().l(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<ContractInfo>) {
                getContractDetailLiveData().l(httpRes)
            }
        })
    }

    /**
     * 释放合同
     */
    fun releaseContract(contractCode: String) {
        // contractCode is passed on without any check, so an empty code still goes out as a
        // request.
        contractRepository.releaseContract(contractCode, object : HttpCallback<ReleaseContactRsp> {
            override fun onHttpSuccess(httpRes: IHttpRes<ReleaseContactRsp>) {
                getReleaseLiveData().l(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<ReleaseContactRsp>) {
                getReleaseLiveData().l(httpRes)
            }
        })
    }
}
