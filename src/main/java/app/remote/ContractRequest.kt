/*
 * Groups three contract calls against RalnoNoApiService: a paged history list, the current
 * contract info, and a release by contract code. Each method builds a RequestParam with its own
 * data object. It then passes the service call and the caller's callback to the inherited request
 * helper. None of them returns a value directly; results arrive only through the callback.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.ContactRecordParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.param.ReleaseContactParam
import com.veldato.ralnono.data.rsp.ContractInfo
import com.veldato.ralnono.data.rsp.ContractInfoRsp
import com.veldato.ralnono.data.rsp.ReleaseContactRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class ContractRequest(loadingToastView: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(loadingToastView, RalnoNoApiService::class.java) {
    /**
     * Page arguments go straight into ContactRecordParam with no validation.
     */
    fun getContractHistory(currentPage: Int, pageSize: Int,
                           callback: DataCallback<ContractInfoRsp>) {
        request(callback)
        {
            val param = RequestParam<ContactRecordParam>()
            param.data = ContactRecordParam(currentPage, pageSize)
            ServiceLocator[this].getContractHistoryRecord(param)
        }
    }

    /**
     * Takes no input, yet still sends an empty DefaultRequestParam as the payload.
     */
    fun getContractInfo(callback: DataCallback<ContractInfo>) {
        request(callback)
        {
            val param = RequestParam<DefaultRequestParam>()
            param.data = DefaultRequestParam()
            ServiceLocator[this].getContractInfo(param)
        }
    }

    /**
     * contractCode is given to the constructor and then assigned again in apply, so the payload
     * carries exactly the value passed here.
     */
    fun releaseContract(contractCode: String, callback: DataCallback<ReleaseContactRsp>) {
        request(callback)
        {
            val param = RequestParam<ReleaseContactParam>()
            param.data = ReleaseContactParam(contractCode).apply {
                this.contractCode = contractCode
            }
            ServiceLocator[this].releaseContract(param)
        }
    }
}
