/*
 * Gives fragments a shared lifecycle: the subclass picks the layout, initView and initData run
 * once the view exists, and refreshData runs on the first resume only, while needsRefresh is true.
 * The fragment also acts as ViewModelHost, exposing its context, itself as lifecycle owner and its
 * lifecycleScope. It supplies a loading dialog and toasts too. The dialog is built on first use
 * and reused, then released in onDestroyView together with any pending handler work.
 */
package app.base

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldato.common.utilcode.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import mvvm.ViewModelHost

@SuppressLint("Registered")
abstract class BaseFragment : Fragment(), ViewModelHost {

    override fun getHostContext(): Context? = context

    override fun getHostLifecycleOwner(): LifecycleOwner = this

    override val lifecycleOwner: LifecycleOwner
        get() = this

    override val lifecycleSupportedScope: CoroutineScope
        get() = lifecycleScope

    val uiHandler: UiHandler by lazy { UiHandler() }

    private var progressDialog: ProgressDialog? = null

    open var needsRefresh: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before inflation, so state restored here is already set when initView reads it.
        initSavedState(savedInstanceState)
        // Inflating with a null parent means the layout's root size attributes are not resolved
        // against the container.
        return View.inflate(context, layoutId(), null)
    }

    open fun initSavedState(savedInstanceState: Bundle?) {}

    /**
     * 布局ID
     */
    abstract fun layoutId(): Int

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message, so posted work cannot touch the
        // destroyed view.
        uiHandler.removeCallbacksAndMessages(null)
        dismissLoading()
        // Dropping the dialog lets the next showLoading build a new one from the current context.
        progressDialog = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    abstract fun initView()
    abstract fun initData()

    override fun onResume() {
        super.onResume()
        // 仅在第一次恢复页面时加载数据
        if (needsRefresh) {
            // Cleared before refreshData, so later resumes skip the refresh unless a subclass sets
            // the flag back to true.
            needsRefresh = false
            refreshData()
        }
    }

    /**
     * 第一次恢复页面时加载数据
     */
    open fun refreshData() {}


    override fun showLoading(msg: String) {
        if (progressDialog == null) {
            // Made non-cancelable, so only dismissLoading can close it.
            progressDialog = ProgressDialog(getHostContext()).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        progressDialog?.let {
            it.setMessage(msg)
            // A visible dialog only has its message replaced, so repeated calls never show it
            // twice.
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun dismissLoading() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun finishView() {
    }

    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first reads uiHandler.
     */
    class UiHandler : Handler()
}
