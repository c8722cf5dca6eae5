/*
 * Base activity that serves as the ViewModel host. It gives itself as context and lifecycle owner
 * and its lifecycleScope as coroutine scope, and it turns the host calls into a blocking progress
 * dialog, a short toast and finish().
 */
package com.veldato.core.http.base

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldato.common.utilcode.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import mvvm.ViewModelHost

/**
 * 所有页面的基类：作为 [ViewModelHost] 持有 ViewModel，处理其加载框、Toast 和关闭页面的动作
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), ViewModelHost {

    override val lifecycleOwner: LifecycleOwner
        get() = this

    override fun getHostContext(): Context? = this

    override fun getHostLifecycleOwner(): LifecycleOwner = this

    /**
     * lifecycleScope is cancelled when the activity is destroyed.
     */
    override val lifecycleSupportedScope: CoroutineScope
        get() = lifecycleScope

    /**
     * 主线程 Handler，页面销毁时清空其中未执行的任务
     */
    val handler2: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Created by the first showLoading call and reused for the activity's life. It is not
     * cancelable, so only dismissLoading closes it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun showLoading(msg: String) {
        // One dialog is created on first use and reused; it is only shown when not already showing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        progressDialog?.let {
            it.setMessage(msg)
            // Skipping show() on a finishing or destroyed activity avoids adding a window with a
            // dead token; setMessage above still updates a dialog that is already showing.
            if (!it.isShowing && !isFinishing && !isDestroyed) {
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

    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun finishView() {
        finish()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        dismissLoading()
        handler2.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
