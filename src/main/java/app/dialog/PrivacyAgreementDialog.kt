/*
 * Shows the first-run privacy consent dialog, which back and escape cannot close, so it ends only
 * by agreeing or refusing. Agreeing stores a shown flag and grants consent through PrivacyUtils.
 * Refusing withdraws consent, reports the exit and, after half a second, finishes the HomeActivity
 * and ends the process. The two link buttons open AgreementActivity and record themselves in
 * focusTarget, so onResume can put focus back when the user returns. dismissAllowingStateLoss
 * detaches every click listener and drops the view references before dismissing.
 */
package app.dialog

import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.PrivacyUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.mine.setting.AgreementActivity
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

import app.analytics.AppLifecycleLogs
import app.analytics.ExitTipsReporter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.system.exitProcess

class PrivacyAgreementDialog : BaseBlurDialogFragment() {
    private var shownAt = 0L
    private var agreeButton: View? = null
    private var refuseButton: View? = null
    private var privacyButton: View? = null
    private var userAgreementButton: View? = null
    private var contentView: View? = null

    // 用于保存跳转协议页前的焦点对象，返回后恢复
    private var focusTarget: View? = null

    companion object {
        private const val TAG = "PrivacyAgreementDialog"
    }

    fun showDialog(manager: FragmentManager) {
        show(manager)
    }

    private fun onAgreeClick(v: View?) {
        // Dismissal runs first and clears the button listeners and references. The flag and
        // consent writes that follow touch no view, so the order does not affect them.
        dismissAllowingStateLoss()
        //同意用户隐私协议
        SpUtils.put("userAgreementDialogShow", true)
        PrivacyUtils.setUserConsent(true)
    }

    private fun onPrivacyClick(v: View?) {
        focusTarget = privacyButton
        AgreementActivity.start(AgreementActivity.Page.PRIVACY)
    }

    private fun onUserAgreementClick(v: View?) {
        focusTarget = userAgreementButton
        AgreementActivity.start(AgreementActivity.Page.USER_AGREEMENT)
    }

    private fun onRefuseClick(peerView: View, v: View) {
        PrivacyUtils.setUserConsent(false)
        refuseButton?.isClickable = false
        ExitTipsReporter.reportSure(getElapsedTime())
        AppLifecycleLogs.reportExit()
        // The view's lifecycle scope cancels the exit if the view is destroyed within the 500 ms.
        // The delay runs on IO, while the activity check, finish and exit run on the main thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            delay(500)
            withContext(Dispatchers.Main) {
                // as? gives null when the host is any other activity, and then nothing finishes or
                // exits, even though consent is already withdrawn and the exit reported.
                val activity = peerView.context as? HomeActivity
                if (activity != null && !activity.isFinishedOrDestoryed()
                ) {
                    activity.finish()
                    exitProcess(0)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = View.inflate(context, R.layout.dialog_view_privacy_agreement, null)
        agreeButton = rootView.findViewById(R.id.tv_agreement)
        contentView = rootView.findViewById(R.id.menu_content)
        agreeButton?.setOnClickListener { v: View ->
            onAgreeClick(
                v
            )
        }
        privacyButton = rootView.findViewById(R.id.tv_privacy)
        privacyButton?.setOnClickListener { v: View ->
            onPrivacyClick(
                v
            )
        }
        userAgreementButton = rootView.findViewById(R.id.tv_user_agreement)
        userAgreementButton?.setOnClickListener { v: View ->
            onUserAgreementClick(
                v
            )
        }
        refuseButton = rootView.findViewById(R.id.btn_exit)
        refuseButton?.setOnClickListener { v: View ->
            onRefuseClick(
                rootView,
                v
            )
        }
        // 拦截返回键，弹窗不可通过返回键关闭
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            val tag = "OnKeyListener"
            LogUtils.dTag(
                TAG,
                "$tag${event.action},$keyCode"
            )
            // Consumes only the key-down of back or escape, so the dialog never closes from those
            // keys. Every key event is logged with its action and code before this check.
            if ((keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) && event.action == KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // Agree holds the initial focus, so the first OK press on a remote accepts.
        agreeButton?.requestFocus()
        return rootView
    }


    fun getElapsedTime(): Long {
        // Uses the same clock as shownAt and returns the time since boot if show never stamped it.
        return SystemClock.elapsedRealtime() - shownAt
    }

    private fun show(manager: FragmentManager) {
        try {
            // Removing first lets a repeated call re-add the fragment. On an exception only the
            // stack trace is printed and shownAt keeps its old value.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "PrivacyAgreementDialog")
            shownAt = SystemClock.elapsedRealtime()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // 重置点击事件
    override fun dismissAllowingStateLoss() {
        // With the listeners cleared before super dismisses, a tap that arrives while the dialog
        // is closing calls nothing. focusTarget is not cleared here.
        agreeButton?.setOnClickListener(null)
        refuseButton?.setOnClickListener(null)
        privacyButton?.setOnClickListener(null)
        userAgreementButton?.setOnClickListener(null)
        agreeButton = null
        refuseButton = null
        privacyButton = null
        userAgreementButton = null
        contentView = null
        super.dismissAllowingStateLoss()
    }

    // 返回后恢复焦点
    override fun onResume() {
        super.onResume()
        // Null until a link button is used. After AgreementActivity returns, focus goes back to
        // the button that opened it.
        focusTarget?.requestFocus()
    }
}
