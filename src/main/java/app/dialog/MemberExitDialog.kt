/*
 * Shows an exit confirmation dialog with an image and two buttons, and reports the user's choice
 * through a ClickCallback. Callers chain setCallback and then call showWithImage, which stores the
 * image URL in the arguments so onViewCreated can load it, or a bundled placeholder when no URL is
 * given. Confirm reports 1, while cancel and the back or escape key report 2, and each of these
 * paths then dismisses the dialog.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

/**
 * 退出提示对话框
 */
class MemberExitDialog : BaseBlurDialogFragment(), View.OnClickListener {

    /**
     * Set before showing; while it is null, button clicks neither report a choice nor dismiss the
     * dialog.
     */
    private var callback: ClickCallback? = null

    override fun dismiss() {
        // Drops the key listener first, so key presses after this point no longer reach the
        // callback with 2.
        dialog?.setOnKeyListener(null)
        super.dismiss()
    }

    fun setCallback(dialogClickCallBack: ClickCallback?): MemberExitDialog {
        callback = dialogClickCallBack
        return this
    }

    fun showWithImage(manager: FragmentManager, imgUrl: String?) {
        val bundle = Bundle()
        bundle.putString("PARAM_PIC", imgUrl)
        arguments = bundle
        show(manager)
    }

    override fun onClick(view: View) {
        if (callback != null) {
            when (view) {
                // Matches the clicked view against the two cached buttons: confirm maps to 1 and
                // cancel maps to 2.
                findViewByIdCached<ScaleTextView>(this, R.id.btnExitConfirm) -> {
                    callback?.callBack(1)
                }
                findViewByIdCached<ScaleTextView>(this, R.id.btnExitCancel) -> {
                    callback?.callBack(2)
                }
            }
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener { di, i, event ->
            when {
                // Only key-down counts, so one press reports once rather than again on key-up;
                // other keys return false and keep their default handling.
                event.action != KeyEvent.ACTION_DOWN -> false
                i == KeyEvent.KEYCODE_BACK || i == KeyEvent.KEYCODE_ESCAPE -> {
                    callback?.callBack(2)
                    dismissAllowingStateLoss()
                    true
                }
                else -> false
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(this.context, R.layout.layout_member_exit_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findViewByIdCached<ScaleTextView>(this, R.id.btnExitConfirm).setOnClickListener(this)
        findViewByIdCached<ScaleTextView>(this, R.id.btnExitCancel).setOnClickListener(this)

        // Missing arguments become an empty string, so no arguments, a null URL and an empty URL
        // all fall through to the placeholder image.
        val bundle = if (arguments == null) "" else requireArguments().getString("PARAM_PIC")
        if (bundle.isNullOrEmpty()) {
            findViewByIdCached<SimpleRcImageView>(this, R.id.ivPic)
                .glideLoad(R.mipmap.member_no_exit_live_logo, R.color.color_F2F2F2)
        } else {
            findViewByIdCached<SimpleRcImageView>(this, R.id.ivPic).glideLoad(bundle, R.color.color_F2F2F2)
        }
    }

    fun show(manager: FragmentManager) {
        try {
            val ft = manager.beginTransaction()
            // Removes this fragment from the manager in its own committed transaction before
            // showing it again under the fixed tag; any exception is printed and swallowed, so the
            // caller gets no signal of failure.
            ft.remove(this)
            ft.commitAllowingStateLoss()
            super.show(manager, "MemberExitDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface ClickCallback {
        /**
         * 点击回调
         * @param index 点击的按钮, 1 或 2 (返回键为 2)
         */
        fun callBack(index: Int)
    }
}
