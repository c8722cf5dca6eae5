/*
 * Shows an ad dialog on a TV screen. With an image URL it loads the picture and focuses an open
 * button; without one it shows a fallback layout with a close button. showWithImage passes the URL
 * and a skip link as arguments, and onViewCreated reads them back. Exits report through
 * ActionCallback, with 0 for a click or back key and 1 for the menu key, and then dismiss while
 * allowing state loss. Key handling is layered across the dialog and the open button.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ui.focus.FocusDrawer
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

class AdImageDialog : BaseTranslucentDialogFragment(), View.OnClickListener {
    private var dialog: Dialog? = null
    /**
     * Built on first access, so requireView must already have a view by then; it draws focus only
     * for views that pass isMarkedBy.
     */
    private val focusDrawer: FocusDrawer by lazy {
        val drawer = FocusDrawer(
            R.drawable.shape_focus_drawable,
            requireView().findViewById<TvConstraintLayout>(R.id.vipTipConstraintLayout)
        )
        drawer.setAlphaAnimEnable(false)
        drawer.setViewFilter { isMarkedBy(it) }
        drawer
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        this.dialog = dialog
        // Back or Escape dismisses without calling back, while Menu calls back with 1 and
        // dismisses only when a callback is set. Returning false leaves every key unconsumed.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        dismissAllowingStateLoss()
                    }
                    KeyEvent.KEYCODE_MENU -> {
                        if (clickCallback != null) {
                            clickCallback!!.callBack(1)
                            dismissAllowingStateLoss()
                        }
                    }
                    else -> {
                    }
                }
            }
            false
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = getDialog()
        if (dialog != null) {
            // A Dialog holds one key listener, so when the dialog already exists this replaces the
            // one set in onCreateDialog. Back or Escape now calls back with 0 and dismisses only
            // if a callback is set, and Menu is no longer handled here.
            dialog.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            if (clickCallback != null) {
                                clickCallback!!.callBack(0)
                                dismissAllowingStateLoss()
                            }
                        }
                        else -> {
                        }
                    }
                }
                false
            }
        }
        return View.inflate(context, R.layout.dialog_ad_image, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments both values fall back to an empty string, which sends the view down
        // the close-only branch below.
        val imageUrl = if (arguments == null) {
            ""
        } else {
            arguments?.getString("PARAM_PIC")
        }
        val link = if (arguments == null) {
            ""
        } else {
            arguments?.getString("PARAM_SKIP")
        }
        if (imageUrl.isNullOrEmpty()) {
            requireView().findViewById<TvConstraintLayout>(R.id.vipTipConstraintLayout2).visibility =
                View.VISIBLE
            requireView().findViewById<ScaleTextView>(R.id.btnClose1).requestFocus()
            requireView().findViewById<ScaleTextView>(R.id.btnClose1).setOnClickListener(this)
        } else {
            requireView().findViewById<TvConstraintLayout>(R.id.vipTipConstraintLayout).visibility =
                View.VISIBLE
            requireView().findViewById<ScaleTextView>(R.id.btnOpen).requestFocus()
            requireView().findViewById<ScaleTextView>(R.id.btnOpen).setOnClickListener(this)
            // Keys pressed while the open button has focus arrive here as well: Back dismisses
            // with no callback, and Menu calls back with 1.
            requireView().findViewById<ScaleTextView>(R.id.btnOpen)
                .setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                                dismissAllowingStateLoss()
                            }
                            KeyEvent.KEYCODE_MENU -> {
                                if (clickCallback != null) {
                                    clickCallback!!.callBack(1)
                                    dismissAllowingStateLoss()
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    false
                }
            val imageView = requireView().findViewById<ImageView>(R.id.image_ad)
            imageView.glideLoad(imageUrl, R.drawable.pic_live_play_default)
            // The skip area appears only when a non-empty link was passed.
            if (!link.isNullOrEmpty()) {
                requireView().findViewById<TvConstraintLayout>(R.id.layoutSkip).visibility =
                    View.VISIBLE
            }
        }
    }

    private var clickCallback: ActionCallback? = null

    fun setClickCallback(dialogClickCallBack: ActionCallback?): AdImageDialog {
        this.clickCallback = dialogClickCallBack
        return this
    }

    /**
     * Arguments must be set before show so that onViewCreated can read PARAM_PIC and PARAM_SKIP;
     * either of them may be null.
     */
    fun showWithImage(manager: FragmentManager, imgUrl: String?, link: String?) {
        val bundle = Bundle()
        bundle.putString("PARAM_PIC", imgUrl)
        bundle.putString("PARAM_SKIP", link)
        arguments = bundle
        show(manager)
    }

    /**
     * Both the open and close buttons route here, so each click reports 0; with no callback set,
     * the click is ignored and the dialog stays open.
     */
    override fun onClick(view: View) {
        if (clickCallback != null) {
            clickCallback!!.callBack(0)
            dismissAllowingStateLoss()
        }
    }

    override fun dismiss() {
        val dialog = getDialog()
        if (dialog != null) {
            // Detaches the key listener before dismissing, so no further key events reach the
            // callbacks through the dialog.
            dialog.setOnKeyListener(null)
        }
        super.dismiss()
    }

    fun show(manager: FragmentManager) {
        try {
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "VipBuySuccessDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface ActionCallback {
        fun callBack(index: Int)
    }

    /**
     * True only when the view carries the fixed marker value under tag_ad_image_dialog; it serves
     * as the focus drawer's filter.
     */
    fun isMarkedBy(view: View) = (view.getTag(R.id.tag_ad_image_dialog) == 9001199)

    companion object {

    }
}
