/*
 * Shows a confirmation dialog for linking an account, with title and tips from a channel strategy,
 * the current user's nickname or mobile, and two buttons reported as CONFIRM or CANCEL through a
 * callback. A ClickCallback must be set with setCallback first; with none, clicks do nothing and
 * the dialog stays open. Unlike AccountManagerDialog2, onClick dismisses before calling the
 * callback.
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
import app.user.UserInfoManager
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.config.interfaces.ChannelStrategy
import com.veldato.ralnono.config.interfaces.TCLStrategy
import com.veldato.ralnono.config.interfaces.XiaoMiStrategy
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

/**
 * MI账号绑定确认弹框
 */
class MiRelationDialog : BaseBlurDialogFragment(), View.OnClickListener {

    /**
     * 回调
     */
    private var callback: ClickCallback? = null

    companion object {

    }

    fun setCallback(dialogClickCallBack: ClickCallback): MiRelationDialog {
        callback = dialogClickCallBack
        return this
    }

    /**
     * Each branch logs its own event; any other view returns without dismissing.
     */
    override fun onClick(view: View) {
        callback?.let {
            val action = when (view) {
                requireView().findViewById<Button>(R.id.btnLogIn) -> {
                    MddLogApi.eventDot(MainApplicationLike.application(), "my_setting_page", "mi_relation_confirm", "-1", LogDataUtil.defaultValue())
                    RelationAction.CONFIRM
                }
                requireView().findViewById<Button>(R.id.btnClose) -> {
                    MddLogApi.eventDot(MainApplicationLike.application(), "my_setting_page", "mi_relation_cancel", "-1", LogDataUtil.defaultValue())
                    RelationAction.CANCEL
                }
                else -> return
            }
            // Dismissing first means the callback runs after the dialog has been asked to close.
            dismiss()
            it.onAction(action)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(context, R.layout.dialog_mi_relation, null)
        view.findViewById<Button>(R.id.btnLogIn).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnClose).setOnClickListener(this)

        // Only isFlagD selects TCLStrategy; every other case, isFlagH included, yields
        // XiaoMiStrategy.
        val strategy: ChannelStrategy = when {
            isFlagD() -> TCLStrategy()
            isFlagH() -> XiaoMiStrategy()
            else -> XiaoMiStrategy()
        }

        val tvContent = view.findViewById<TextView>(R.id.tvAccount)
        // Shows the nickname or mobile of the user info loaded at the time the view is created.
        tvContent.text = "当前粤视厅账号：${UserInfoManager.loadUserInfo()?.nickNameOrMobile()}"

        val tvAttention = view.findViewById<TextView>(R.id.tvAccountTips)
        tvAttention.text = strategy.getAccountText(view.context)

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = strategy.getAccountTitle(view.context)

        return view
    }

    /**
     * Uses the tag "AccountManagerDialog", the same tag AccountManagerDialog2 shows under;
     * exceptions are printed, not rethrown.
     */
    fun show(manager: FragmentManager) {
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
     * Receives one action per handled click, after dismissal has been requested.
     */
    interface ClickCallback {
        fun onAction(action: RelationAction)
    }

    /**
     * 点击事件
     */
    enum class RelationAction {
        CANCEL, CONFIRM;
    }
}
