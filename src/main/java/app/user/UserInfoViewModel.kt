/*
 * Starts a user-info request tagged with a session revision, which by default is the revision
 * snapshotted at call time. UserInfoCallback uses it to discard responses belonging to an older
 * session, and it posts current ones to liveData.
 */
package app.user

import app.account.AccountTokenService
import app.base.BaseViewModel
import app.remote.UserDataSource
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.UserInfoRsp
import androidx.lifecycle.MutableLiveData

class UserInfoViewModel : BaseViewModel() {
    val request = UserDataSource(this)
    val liveData: MutableLiveData<IHttpRes<UserInfoRsp>> = MutableLiveData()

    fun loadUserInfo(expectedSessionRevision: Long = AccountTokenService.snapshotSession().revision) {
        request.getUserInfo(UserInfoCallback(expectedSessionRevision, this))
    }
}
