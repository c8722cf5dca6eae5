/*
 * Lets a ViewModel implement the view calls by setting the matching ActionEvent on vmActionEvent,
 * which ViewModelHost observes and maps back.
 */
package mvvm

import androidx.lifecycle.MutableLiveData

/**
 * 通过[vmActionEvent]向视图层发送[ActionEvent]的接口（ViewModel）
 */
interface VmActionHost : LoadingToastView {
    val vmActionEvent: MutableLiveData<ActionEvent>

    /**
     * Assigning value is a LiveData setValue call, so these methods must run on the main thread.
     */
    override fun showLoading(msg: String) {
        vmActionEvent.value = ShowLoadingEvent(msg)
    }

    override fun dismissLoading() {
        vmActionEvent.value = DismissLoading
    }

    override fun showToast(msg: String) {
        vmActionEvent.value = ShowToastEvent(msg)
    }

    override fun finishView() {
        vmActionEvent.value = FinishView
    }
}
