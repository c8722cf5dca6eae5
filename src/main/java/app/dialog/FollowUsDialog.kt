/*
 * Shows a dialog with a single image and reports how the user leaves it. showWithImage stores the
 * picture in the arguments and then shows the dialog. onCreateView attaches a key listener to the
 * dialog, and onViewCreated loads the stored picture into image_ad. Back or Escape reports
 * BUTTON_INDEX_CANCEL to the ButtonCallback in listener, and Enter or DPAD center reports
 * BUTTON_INDEX_COMFIRM. A click reports cancel.
 */
package app.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.veldato.ralnono.R
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

class FollowUsDialog : BaseTranslucentDialogFragment(), View.OnClickListener {
    var listener: ButtonCallback? = null

    /**
     * The arguments are set before show, so onViewCreated can read the picture. Returns this so
     * the caller can chain calls.
     */
    fun showWithImage(fragmentManager: FragmentManager, pic: String?): FollowUsDialog {
        val bundle = Bundle()
        bundle.putString(PARAM_PIC, pic)
        arguments = bundle
        show(fragmentManager)
        return this
    }

    override fun dismiss() {
        // Clears the key listener first, so no key event reaches the callback once dismissal
        // starts.
        dialog?.setOnKeyListener(null)
        super.dismiss()
    }

    override fun onClick(v: View) {
        // With no listener set, a click neither reports nor dismisses.
        listener?.let {
            it.callBack(BUTTON_INDEX_CANCEL)
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attached every time the view is created, so it replaces any earlier key listener on the
        // same dialog.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    dismissAllowingStateLoss()
                    listener?.callBack(BUTTON_INDEX_CANCEL)
                } else if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    dismissAllowingStateLoss()
                    listener?.callBack(BUTTON_INDEX_COMFIRM)
                }
            }
            // Returning false leaves every key unconsumed, so the dialog's default key handling
            // still runs after this listener.
            false
        }
        return View.inflate(context, R.layout.dialog_follow_us_scan, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives "" when there are no arguments, and null when the key is missing. glideLoad then
        // shows app_icon as the fallback.
        val pic = if (arguments == null) "" else arguments?.getString(PARAM_PIC)
        val ivPicture = requireView().findViewById<ImageView>(R.id.image_ad)
        ivPicture.glideLoad(pic, R.drawable.app_icon)
    }

    fun show(fragmentManager: FragmentManager) {
        // Removes this instance in a committed transaction, then shows it under the tag
        // "FollowUsDialog". An exception from either step is printed and swallowed, so the dialog
        // may not appear.
        try {
            val ft = fragmentManager.beginTransaction().remove(this)
            ft.commitAllowingStateLoss()
            super.show(fragmentManager, "FollowUsDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface ButtonCallback {
        fun callBack(callBackFlag: Int)
    }

    companion object {
        /**
         * These values are what ButtonCallback.callBack receives.
         */
        const val BUTTON_INDEX_CANCEL = 0
        const val BUTTON_INDEX_COMFIRM = 1
        private const val PARAM_PIC = "PARAM_PIC"
    }
}
