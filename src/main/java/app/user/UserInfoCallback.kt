/*
 * Handles the user-info response and ignores it once the session revision it was requested under
 * is no longer current. On success the data is saved with that revision. If saveUserInfo returns
 * false, nothing is posted. Otherwise the current account id is stored under "UUID" and the
 * response is posted to the view model's liveData.
 */
package app.user

import app.account.AccountTokenService
import app.account.HttpCallback
import app.device.currentAccountId
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.tvlog.PlyaerSPUtils

class UserInfoCallback(
    private val expectedSessionRevision: Long,
    private val viewModel: UserInfoViewModel,
) : HttpCallback<UserInfoRsp>() {

    override fun onHttpFail(httpRes: IHttpRes<UserInfoRsp>) {
        if (!AccountTokenService.isRevisionCurrent(expectedSessionRevision)) {
            return
        }
        viewModel.liveData.postValue(httpRes)
    }

    override fun onHttpSuccess(httpRes: IHttpRes<UserInfoRsp>) {
        httpRes.data?.let { data ->
            if (!UserInfoManager.saveUserInfo(data, expectedSessionRevision)) {
                return
            }
            PlyaerSPUtils.putString("UUID", currentAccountId())
        }
        // The revision is rechecked even when data is null or has already been saved.
        if (!AccountTokenService.isRevisionCurrent(expectedSessionRevision)) {
            return
        }
        viewModel.liveData.postValue(httpRes)
    }
}
