/*
 * Network-lost prompt with cancel and confirm buttons, built for remote-control navigation.
 * onCreateView wires both buttons. onCreateDialog installs a key handler that dismisses on Back or
 * Escape and, through BoundaryShakeHelper, shakes the focused view when focus would leave the
 * dialog: up and down always, left from cancel, right from confirm. Confirm dismisses and then
 * calls ConfirmListener.onConfirm. The dismissAllowingStateLoss override unbinds the button
 * listeners, the ConfirmListener and the dialog listeners before the base dismissal runs.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.veldato.ralnono.R
import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

class NetworkLostDialog3 : BaseTranslucentDialogFragment() {
    private var cancelButton: Button? = null
    private var confirmButton: Button? = null
    // 带回调的监听器
    private var listener: ConfirmListener? = null
    interface ConfirmListener {
        fun onConfirm()
    }
    /**
     * Lazy, so the helper is only built on the first boundary key.
     */
    private val shakeHelper by lazy { BoundaryShakeHelper() }

    override fun dismissAllowingStateLoss() {
        // Returns without unbinding or dismissing when the fragment is not attached to a manager.
        if (fragmentManager == null) {
            return
        }

        // 解绑事件
        cancelButton?.setOnClickListener(null)
        confirmButton?.setOnClickListener(null)
        listener = null

        // 清除对话框监听器
        clearDialogListeners()
        super.dismissAllowingStateLoss()
    }

    private fun clearDialogListeners() {
        getDialog()?.setOnCancelListener(null)
        getDialog()?.setOnDismissListener(null)
        getDialog()?.setOnShowListener(null)
    }
    /**
     * 设置监听器
     */
    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }
    /**
     * Holds the Dialog built in onCreateDialog. clearDialogListeners reads getDialog() instead.
     */
    private var dialog: Dialog? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            dialog = this
            // 设置遥控器事件
            setOnKeyListener { _, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) && event.action == KeyEvent.ACTION_DOWN) {
                    dismissAllowingStateLoss()
                    return@setOnKeyListener true
                }
                // 按键事件焦点变化边界检测抖动效果
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        // Vertical moves are always blocked. The view shakes with the flag false,
                        // where horizontal edges pass true, and the key is consumed so focus stays
                        // put.
                        KeyEvent.KEYCODE_DPAD_UP,
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            shakeHelper.shakeView(this.currentFocus, false)
                            return@setOnKeyListener true
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Cancel is the left edge. From any other view, left returns false and
                            // focus moves normally.
                            if (cancelButton?.hasFocus() == true) {
                                shakeHelper.shakeView(this.currentFocus, true)
                                return@setOnKeyListener true
                            }
                            return@setOnKeyListener false
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // Confirm is the right edge. It is found by looking up btn_confirm in
                            // the fragment's view, not through the confirmButton field.
                            if (this@NetworkLostDialog3.view?.findViewById<Button>(R.id.btn_confirm)?.hasFocus() == true) {
                                shakeHelper.shakeView(this.currentFocus, true)
                                return@setOnKeyListener true
                            }
                            return@setOnKeyListener false
                        }
                    }
                }
                // Key-up events and all other keys are left unconsumed.
                return@setOnKeyListener false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = View.inflate(context, R.layout.dialog_network_lost, null)
        //定义取消按钮
        cancelButton = contentView.findViewById(R.id.btn_cancel)
        cancelButton?.setOnClickListener { onCancelClick() }
        // 定义确定按钮
        confirmButton = contentView.findViewById(R.id.btn_confirm)
        confirmButton?.setOnClickListener { onConfirmClick() }
        return contentView
    }

    private fun onCancelClick() {
        dismiss()
    }
    private fun onConfirmClick() {
        // The dismissal is requested before onConfirm runs, so the callback sees the dialog
        // already closing.
        dismiss()
        listener?.onConfirm()
    }
    fun show(fragmentManager: FragmentManager) {
        // Same remove-then-show pattern, under the tag "NetworkLostDialog". Exceptions are printed
        // and swallowed.
        try {
            // 先移除已添加的实例再显示
            val ft = fragmentManager.beginTransaction().remove(this)
            ft.commitAllowingStateLoss()
            super.show(fragmentManager, "NetworkLostDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
