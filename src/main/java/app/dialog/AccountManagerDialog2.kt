/*
 * Shows an account-management dialog whose texts come from a channel strategy and the stored
 * account id, and reports which of three buttons was pressed through a callback. The caller
 * registers a ClickCallback with setCallback before any click, since onClick does nothing while no
 * callback is set. On a click, the clicked view is matched against the buttons, two of them log an
 * event, and the callback receives the action before the dialog is dismissed. When an account id
 * is stored, the third button is disabled, so it cannot produce its action.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.device.isFlagD
import app.device.isFlagH
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.config.interfaces.ChannelStrategy
import com.veldato.ralnono.config.interfaces.TCLStrategy
import com.veldato.ralnono.config.interfaces.XiaoMiStrategy
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

/**
 * 账号管理弹框
 */
class AccountManagerDialog2: BaseBlurDialogFragment(), View.OnClickListener {

    /**
     * 回调
     */
    private var callback: ClickCallback? = null

    companion object {

    }

    /**
     * Returns this so the call can be chained with show.
     */
    fun setCallback(dialogClickCallBack: ClickCallback): AccountManagerDialog2 {
        callback = dialogClickCallBack
        return this
    }

    override fun onClick(view: View) {
        callback?.let {
            // The clicked view is compared with each button found again in the dialog's view; the
            // else branch returns from onClick without notifying or dismissing.
            val action = when (view) {
                requireView().findViewById<Button>(R.id.btnLogIn) -> {
                    MddLogApi.eventDot(MainApplicationLike.application(),"my_setting_page","exit_login","-1", LogDataUtil.defaultValue())
                    AccountAction.BACK_ACCOUNT
                }
                requireView().findViewById<Button>(R.id.btnClose) -> {
                    MddLogApi.eventDot(MainApplicationLike.application(),"my_setting_page","switch_login","-1", LogDataUtil.defaultValue())
                    AccountAction.CHOOSE_ACCOUNT
                }
                // No event is logged for this button, and it only receives clicks while enabled,
                // which happens only when no account id is stored.
                requireView().findViewById<Button>(R.id.btnSave) -> {
                    AccountAction.RELATION_MI_ACCOUNT
                }
                else -> return
            }
            // The callback runs while the dialog is still showing; dismiss follows it.
            it.onAction(action)
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflater parameter is not used; the layout is inflated with no parent.
        val view = View.inflate(context, R.layout.dialog_right_menu, null)
        view.findViewById<Button>(R.id.btnLogIn).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnClose).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnSave).setOnClickListener(this)

        val btnSave = view.findViewById<Button>(R.id.btnSave)
        val tvNickName = view.findViewById<TextView>(R.id.tvAccount)
        val tvAccountTips = view.findViewById<TextView>(R.id.tvAccountTips)
        val tvEmpty = view.findViewById<TextView>(R.id.tvEmpty)

        // An empty default means a missing key is handled the same as having no bound account.
        val id = SpUtils.getString("SP_ACCOUNT_ID", "")

        // Only isFlagD selects TCLStrategy; both the isFlagH case and every other case yield
        // XiaoMiStrategy.
        val strategy: ChannelStrategy = when {
            isFlagD() -> TCLStrategy()
            isFlagH() -> XiaoMiStrategy()
            else -> XiaoMiStrategy()
        }

        tvAccountTips.text = strategy.getAccountTips(view.context)

        // With no id, the strategy's placeholder is shown and btnSave stays usable; with an id,
        // the id is shown and btnSave is disabled and made unfocusable, so D-pad focus skips it.
        if (id.isEmpty()) {
            tvNickName.text = strategy.getAccountIdText(view.context)
        } else {
            btnSave.text = strategy.getBtnText(view.context)
            btnSave.isEnabled = false
            btnSave.isFocusable = false
            btnSave.isFocusableInTouchMode = false
            tvNickName.text = id
        }
        return view
    }

    /**
     * Queues removal of this fragment, then shows it under the tag; any exception is caught and
     * printed, so a failure leaves the dialog unshown without reaching the caller.
     */
    fun show(manager: FragmentManager){
        try {
            //先移除再显示
            manager.beginTransaction()
                    .remove(this)
                    .commit()
            super.show(manager, "AccountManagerDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Receives one action per handled click.
     */
    interface ClickCallback {
        fun onAction(action: AccountAction)
    }

    /**
     * 点击事件
     */
    enum class AccountAction {
        BACK_ACCOUNT, CHOOSE_ACCOUNT, RELATION_MI_ACCOUNT;
    }
}
