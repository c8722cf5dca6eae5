/*
 * Shows a blurred account dialog with two buttons, exit login and switch account, and reports the
 * choice to a caller-supplied ActionCallback. The caller chains setCallback before show; onClick
 * logs an analytics event, calls back with 0 for exit or 1 for switch, then dismisses.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

/**
 * Desc:切换用户弹窗
 */
class AccountManagerDialog : BaseBlurDialogFragment(), View.OnClickListener {
    /**
     * Null until setCallback runs; while it is null, button clicks do nothing at all and do not
     * even dismiss the dialog.
     */
    private var callback: ActionCallback? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = View.inflate(context, R.layout.dialog_account_manager, null)
        view.findViewById<Button>(R.id.btn_switch_exit).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_switch_account).setOnClickListener(this)
        return view
    }

    fun setCallback(dialogClickCallBack: ActionCallback): AccountManagerDialog {
        this.callback = dialogClickCallBack
        return this
    }

    override fun onClick(view: View) {
        if (callback != null) {
            // Matches the clicked view against the inflated buttons; a view that matches neither
            // skips both callbacks but still falls through to dismiss.
            if (view == requireView().findViewById<Button>(R.id.btn_switch_exit)) {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "my_setting_page",
                    "exit_login",
                    "-1",
                    LogDataUtil.defaultValue()
                )
                callback!!.callBack(0)
            } else if (view == requireView().findViewById<Button>(R.id.btn_switch_account)) {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "my_setting_page",
                    "switch_login",
                    "-1",
                    LogDataUtil.defaultValue()
                )
                callback!!.callBack(1)
            }
            dismiss()
        }
    }

    fun show(manager: FragmentManager) {
        try {
            // Removes this instance in its own state-loss-tolerant transaction before showing; any
            // exception from either step is only printed, and the dialog is then not shown.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "AccountManagerDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface ActionCallback {
        fun callBack(index: Int)
    }

    companion object {
    }
}
